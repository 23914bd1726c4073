/*
 * Holds app-wide settings as mutable statics: the ad switch, names, store, service, developer and
 * blog URLs, and counters, plus a helper that loads a bundled font.
 */
package zenvitec.musicplayer.SplashExit34.config;

import android.content.Context;
import android.graphics.Typeface;

public final class AppConfig {

    public static boolean adsEnabled = true;

    public static String appName = "Music Player";

    public static String appTitle = "Music Player";

    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.example.musicplayer&hl=en";

    public static String serviceUrl = "http://api.example/service/storeGCM/example_studio";

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";

    public static String blogUrl = "https://example-studio-blog.example/";

    public static int buildNumber = 1149;
    /**
     * The counters start at 0 on every process start and can be changed from any class.
     */
    public static int shownCount = 0;
    public static int clickCount = 0;
    public static Typeface loadFont(Context context) {
        // Each call builds a new Typeface, and the font file must be present in assets.
        return Typeface.createFromAsset(context.getAssets(), "JosefinSans-Regular.ttf");
    }

}
