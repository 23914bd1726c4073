/*
 * Shows a full-screen splash, records first-launch state in shared preferences, starts
 * FirstLaunchTask once when a network is available, then races an interstitial ad load against a
 * 5-second timer to open SplashActivity2. The navigationPending flag is shared by the timer and
 * the ad listener: whichever callback finds it true first clears it and navigates, so later
 * callbacks do nothing. If the ad loads first, the next screen is started and the ad is shown over
 * it, and the splash finishes when the ad closes.
 */
package zenvitec.musicplayer.SplashExit34.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zenvitec.musicplayer.R;
import zenvitec.musicplayer.SplashExit34.config.FirstLaunchTask;

public class SplashScreen extends AppCompatActivity {
    private String gmFlag;

    InterstitialAd interstitialAd;
    boolean navigationPending = false;
    int launchCount = 0;

    private SharedPreferences prefs;

    static SharedPreferences.Editor sharedEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        com.facebook.ads.AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        setContentView(R.layout.activity_splash_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String appName = getString(R.string.app_name);

        // This file is named after the package, not after the app_name file that PrefsHelper
        // reads, so "gm" is only visible through this name.
        prefs = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);

        // "gm" is "0" until the first-launch task has been started, then "1"
        gmFlag = prefs.getString("gm", "");
        // launchCount is never changed here, so only an empty "gm" matters. For example, on a
        // fresh install "" becomes "0", and if the device is online the task runs and "gm" becomes
        // "1". If it is offline, "gm" stays "0" and the task is tried on a later online launch.
        if (launchCount == 0) {
            if (gmFlag.equals("")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gm", "0");
                editor.commit();
                // Re-read so that gmFlag holds "0" for the network check below.
                gmFlag = prefs.getString("gm", "");
            }
		}

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // keeps offline launches from crashing.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            try {
                if (gmFlag.equals("0")) {
                    new FirstLaunchTask(getApplicationContext()).execute(appName);

                    // The flag is written only after execute returns; if execute throws, these
                    // lines are skipped and the task is tried again next launch.
                    sharedEditor = prefs.edit();
                    sharedEditor.putString("gm", "1");
                    sharedEditor.commit();
                }
            } catch (Exception e) {
            }
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is false here if the ad listener has already navigated.
                if (navigationPending) {
                    navigationPending = false;
                    Intent intent = new Intent(SplashScreen.this, SplashActivity2.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 5000);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.AdMob_InterstitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // This is set after the timer is posted, which still works because the delayed runnable
        // cannot run before onCreate returns on this thread.
        navigationPending = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ad is ready: open the next screen and show the ad over it
                if (interstitialAd.isLoaded() && SplashScreen.this.navigationPending) {
                    navigationPending = false;
                    Intent intent = new Intent(SplashScreen.this, SplashActivity2.class);
                    startActivity(intent);

                    navigationPending = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void onAdClosed() {
                // Finishing here removes the splash from the back stack once the ad is dismissed,
                // leaving SplashActivity2 in front.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This adds a second timer. If the load fails at 2 s, the first timer fires at 5 s
                // and navigates, and this one finds the flag false at 7 s and does nothing.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (navigationPending) {
                            navigationPending = false;
                            Intent intent = new Intent(SplashScreen.this, SplashActivity2.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 5000);
            }
        });
    }
}
