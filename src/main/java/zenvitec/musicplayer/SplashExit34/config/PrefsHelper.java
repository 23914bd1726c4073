/*
 * Provides static access to string preferences in a file named after the app_name resource.
 * initialize must run first, because it sets both the context and the file name that the other
 * methods use.
 */
package zenvitec.musicplayer.SplashExit34.config;

import android.content.Context;
import android.content.SharedPreferences;

import zenvitec.musicplayer.R;

public final class PrefsHelper {

    private static PrefsHelper instance = null;
    private static Context appContext;
    public static String prefsName;

    public static String getPref(final String key) {
        Context context = appContext;
        if (context != null) {
            // Missing keys come back as "", the same value returned before initialize has been
            // called.
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

    public static PrefsHelper initialize(Context context) {
        appContext = context;
        prefsName = context.getString(R.string.app_name);

        // Calling initialize again replaces the context and file name but keeps the same instance.
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    public static void setPref(String key, String value) {
        // Unlike getPref, this has no null check, so appContext must already be set by initialize.
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
