/*
 * Keeps the application context in a static field, set in onCreate, for getAppContext to return;
 * it is null before onCreate runs.
 */
package zenvitec.musicplayer;

import android.app.Application;
import android.content.Context;

public final class App extends Application {
    private static Context appContext;


    @Override
	public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }


    public static Context getAppContext() {
        return appContext;
    }
}
