/*
 * Sends one GET to AppConfig.serviceUrl on the AsyncTask worker thread, with the first execute
 * argument as the app_name query value, and returns nothing.
 */
package zenvitec.musicplayer.SplashExit34.config;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the first-launch request with the app name to AppConfig.serviceUrl. Failures are ignored.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public FirstLaunchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // A missing or null first argument throws here and is swallowed by the catch below, so
            // no request is sent.
            URL url = new URL(AppConfig.serviceUrl + "?app_name=" + URLEncoder.encode(params[0], "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
        }
        return null;
    }
}
