package zenvitec.musicplayer.SplashExit34.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET requests to the service. Call it off the UI thread.
 */
public final class ApiClient {

    public static String baseUrl = "http://api.example/service/";

    public interface ResponseCallback {
        void onResponse(int code, String response);
    }

    /**
     * Fetches baseUrl + path. The callback gets the status code and body, also for an error status;
     * it is not called when the connection fails.
     */
    public static void request(String path, ResponseCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            callback.onResponse(code, body.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
