/*
 * Shows a grid of promoted apps and asks for confirmation when the user presses back. loadAds
 * chooses between the stored JSON list and a new request. A list stored under six hours ago, or
 * any list while offline, is parsed by showCachedAds. Otherwise fetchAds requests the list on a
 * worker thread, stores the response and its time, and calls loadAds again. The responseReceived
 * flag stops that cycle from repeating when a response holds no apps.
 */
package zenvitec.musicplayer.SplashExit34.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import zenvitec.musicplayer.R;
import zenvitec.musicplayer.SplashExit34.View.ExpandableGridView;
import zenvitec.musicplayer.SplashExit34.adapter.AppListAdapter;
import zenvitec.musicplayer.SplashExit34.config.ApiClient;
import zenvitec.musicplayer.SplashExit34.config.AppConfig;
import zenvitec.musicplayer.SplashExit34.config.PrefsHelper;
import zenvitec.musicplayer.SplashExit34.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {
    private PrefsHelper prefs;
    ExpandableGridView appGrid;
    Dialog exitDialog;
    /**
     * Whole hours between the stored fetch time and now, truncated, and recomputed on each loadAds
     * call.
     */
    private int hoursSinceFetch;
    private TextView dialogText;
    /**
     * Set once a response arrives, so an empty response or data array does not start another fetch.
     */
    private boolean responseReceived = false;
    private AdView adView;
    /**
     * The adapter and the click listener share this list, so a tapped position indexes the same
     * items the grid shows.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The request runs off the main thread. Its callback stores the raw response and a timestamp
     * with one-second precision, then calls loadAds again, which normally finds zero hours elapsed
     * and shows the stored list.
     */
    private void fetchAds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.request("exit_34/" + AppConfig.buildNumber, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // This is set first so that showCachedAds does not start another request
                        // if the stored list turns out to be empty.
                        responseReceived = true;
                        System.out.println("Response-"+response);
                        System.out.println("Code-"+code);
                        PrefsHelper.setPref("exit_json", response);
                        Calendar calendar = Calendar.getInstance();
                        PrefsHelper.setPref("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(calendar.getTime()));
                        loadAds();
                    }
                });
            }
        }).start();
    }

    private void loadAds() {
        Calendar calendar = Calendar.getInstance();
        String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(calendar.getTime());
        String prefTime = PrefsHelper.getPref("time_of_get_app_EXIT");
        try {
            Date currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(currentTime);
            Date prevDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(prefTime);
            long diff = currentDate.getTime() - prevDate.getTime();
            // Integer division truncates. A fetch at 10:00:00 checked at 15:59:59 gives 5, so the
            // cache is used; at 16:00:00 it gives 6 and a fetch starts.
            hoursSinceFetch = (int) (diff / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unparsable stored time lands here and counts as fresh. showCachedAds
            // then runs and, finding no stored JSON, starts the first fetch.
            hoursSinceFetch = 0;
        }

        // The cached list is reused for six hours, or whenever there is no network
        if ((hoursSinceFetch >= 0 && hoursSinceFetch < 6) || !isNetworkAvailable()) {
            // A negative hour count, from a stored time in the future, skips this branch and
            // fetches when online.
            showCachedAds();
        } else {
            fetchAds();
        }
    }

    /**
     * Parses the stored response's "data" array into AppItem entries and sets the grid adapter on
     * the UI thread. The click handler is installed even when nothing was parsed. A missing or
     * empty response leads to a fetch only while no response has arrived.
     */
    private void showCachedAds() {
        String cachedJson = PrefsHelper.getPref("exit_json");
        if (TextUtils.isEmpty(cachedJson)) {
            if (!responseReceived) fetchAds();
        } else {
            try {
                JSONArray dataArray = new JSONObject(cachedJson).getJSONArray("data");
                if (dataArray.length() > 0) {
                    // The list is cleared before refilling, so a repeated load does not append
                    // duplicates.
                    apps.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject appObject = dataArray.getJSONObject(i);
                        String appName = appObject.getString("application_name");
                        String appLink = appObject.getString("application_link");
                        String imageUrl = appObject.getString("icon");
                        // Each icon name is appended to a fixed image base path. A missing key
                        // throws JSONException, which stops parsing and leaves the adapter unset,
                        // because the catch is outside the loop.
                        apps.add(new AppItem("http://studio.example/catalog/images/" + imageUrl, appName, appLink));
                    }
                    final AppListAdapter appListAdapter = new AppListAdapter(this, apps);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(appListAdapter);
                        }
                    });
                } else if (!responseReceived) fetchAds();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The link opens through ACTION_VIEW. If no activity can handle it, a toast is
                // shown instead of a crash.
                Uri link = Uri.parse(apps.get(position).link);
                Intent appIntent = new Intent(Intent.ACTION_VIEW, link);
                try {
                    startActivity(appIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press. It is not cancelable, so only its two buttons
        // close it.
        exitDialog = new Dialog(BackActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.customdailog2);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adView = exitDialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        dialogText = exitDialog.findViewById(R.id.txt_dia);
        dialogText.setTypeface(AppConfig.loadFont(BackActivity.this));
        Button btn_no = exitDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining exit dismisses the dialog and starts SplashActivity2 without finishing
                // this activity.
                exitDialog.dismiss();
                startActivity(new Intent(BackActivity.this, SplashActivity2.class));
            }
        });
        Button btn_yes = exitDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BackActivity.this.setResult(Activity.RESULT_CANCELED);
                exitDialog.dismiss();
                finish();
                // After finish, finishAffinity also closes the activities below this one in the
                // task that share its affinity.
                finishAffinity();
            }
        });
        exitDialog.show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This runs before loadAds, which reads and writes preferences through PrefsHelper.
        prefs = PrefsHelper.initialize(this);
        appGrid = findViewById(R.id.gvAppList);
        appGrid.setExpanded(true);
        loadAds();
    }
}
