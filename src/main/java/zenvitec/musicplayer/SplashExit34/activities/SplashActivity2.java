/*
 * Wires the start screen: once its layout is set, both buttons start another activity on top of
 * it, and back no longer closes it.
 */
package zenvitec.musicplayer.SplashExit34.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zenvitec.musicplayer.PlayerMainActivity;
import zenvitec.musicplayer.R;

/**
 * Start screen: one button opens the player, the other the blog page. Back opens the exit screen.
 */
public class SplashActivity2 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below; without the layout they return null and
        // setting the listeners throws a NullPointerException.
        setContentView(R.layout.activity_splash2);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity2.this, PlayerMainActivity.class));
            }
        });
        findViewById(R.id.btnWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity2.this, WebActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes this activity, which stays
        // under the new screen.
        startActivity(new Intent(this, BackActivity.class));
    }
}
