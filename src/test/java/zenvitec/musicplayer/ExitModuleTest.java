/*
 * Drives the exit screen, the start screen and the splash screen under Robolectric, checking which
 * app names the exit screen's grid shows and which activities each tap starts. The app list
 * arrives asynchronously, so tests poll with waitFor while apps reads the names through the grid's
 * adapter. cache writes the exit_json and time_of_get_app_EXIT preferences, which lets a test fake
 * a list fetched a chosen number of hours ago. The checks: a 5-hour-old cache is shown as it is, a
 * 7-hour-old one is fetched again, an empty answer is requested once, and the exit dialog's
 * buttons work.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import zenvitec.musicplayer.SplashExit34.activities.*;
import zenvitec.musicplayer.SplashExit34.config.*;

public class ExitModuleTest extends PlayerTestBase {
    /**
     * Expected names in grid order when the list comes from the test base's server; equals
     * compares order as well as content.
     */
    static final List<String> SERVED = Arrays.asList("Sample Notes", "Sample Weather", "Sample Torch");
    /**
     * Polls up to 400 times, 25 ms apart (about 10 s of wall time), and calls idle() after each
     * sleep so main-looper work queued by the fetch can run; the final assertTrue fails the test
     * if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The app names the exit screen's grid shows. */
    static List<String> apps(BackActivity exit) {
        GridView grid = exit.findViewById(R.id.gvAppList);
        List<String> names = new ArrayList<>();
        // Builds every cell through the adapter's getView instead of reading laid-out children, so
        // all items count even before layout; a null adapter yields an empty list rather than an
        // exception, which lets waitFor poll before the list arrives.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtAppName)).getText().toString());
        }
        return names;
    }

    /**
     * setup() takes the activity through create, start and resume; idle() then runs main-looper
     * tasks posted during creation before the caller looks at the grid.
     */
    static BackActivity exitScreen() {
        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        idle();
        return exit;
    }

    /**
     * Fakes a fetch made hoursAgo hours back: the timestamp uses the dd-MM-yyyy HH:mm:ss pattern,
     * and 7 hours means now minus 25,200,000 ms.
     */
    void cache(String json, long hoursAgo) {
        PrefsHelper.initialize(app);
        PrefsHelper.setPref("exit_json", json);
        PrefsHelper.setPref("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L)));
    }

    /** The exit screen lists the served apps, opens a tapped app's link, and shows a stale cache offline. */
    @Test
    public void exitScreenListsTheServedAppsOpensOneAndShowsTheCacheOffline() throws Exception {
        BackActivity exit = exitScreen();
        waitFor(() -> apps(exit).equals(SERVED));
        GridView grid = exit.findViewById(R.id.gvAppList);
        // Position 1 is the second served app, so the started intent must carry that app's store
        // link.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", shadowOf(exit).getNextStartedActivity().getDataString());

        // The server is stopped and the active network cleared, so no fetch can succeed; the same
        // JSON is saved again with a 7-hour-old time, and the stale cache must still be shown.
        server.stop();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cache(PrefsHelper.getPref("exit_json"), 7);
        assertEquals(SERVED, apps(exitScreen()));
    }

    /** A list fetched 5 h ago is shown as cached; one 7 h old is fetched again when online. */
    @Test
    public void theCacheIsUsedForSixHoursThenRefetchedWhenOnline() throws Exception {
        // A one-entry list distinct from SERVED, so the grid's contents show whether the cache or
        // the server supplied them.
        String cached = "{\"data\":[{\"application_name\":\"Old Clock\",\"application_link\":\"x\",\"icon\":\"c.png\"}]}";
        cache(cached, 5);
        // No waitFor here: a fresh cache must already fill the grid by the time the screen is set
        // up.
        assertEquals(Arrays.asList("Old Clock"), apps(exitScreen()));

        // At 7 hours the cache has expired, so the served names must replace Old Clock once the
        // fetch completes.
        cache(cached, 7);
        BackActivity exit = exitScreen();
        waitFor(() -> apps(exit).equals(SERVED));
    }

    /** With nothing cached, an empty answer is asked for once, not again and again. */
    @Test
    public void anEmptyAnswerIsFetchedOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the OS choose a free port; the handler counts each request and answers 200
        // with no body (length -1).
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Points ApiClient at this server instead of the shared one for the rest of this test.
        ApiClient.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        BackActivity exit = exitScreen();
        waitFor(() -> requests.get() > 0);
        // After the first request arrives, waits another half second so any repeat request would
        // be counted before the server stops.
        Thread.sleep(500);
        empty.stop(0);
        assertEquals(1, requests.get());
        assertEquals(new ArrayList<String>(), apps(exit));
    }

    /** Start screen: page button opens the blog page, back opens the exit screen, whose dialog's No returns and Yes closes. */
    @Test
    public void startScreenPageAndBackThenTheExitDialog() throws Exception {
        SplashActivity2 start = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        start.findViewById(R.id.btnWeb).performClick();
        // WebActivity is built from the exact intent the page button fired, so it gets the same
        // extras the app put there.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.blogUrl, shadowOf(page).getLastLoadedUrl());
        // With checkActivities(true), starting an activity that nothing can handle throws; the
        // link override must still return true, so the page's client handles the unresolvable URL
        // without the exception escaping.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nothing-opens:this"));
        shadowOf(app).checkActivities(false);
        start.onBackPressed();
        Intent exitIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), exitIntent.getComponent().getClassName());

        BackActivity exit = Robolectric.buildActivity(BackActivity.class, exitIntent).setup().get();
        waitFor(() -> apps(exit).equals(SERVED));
        // Back on the exit screen shows a dialog; No dismisses it, starts the start screen again
        // and leaves the exit screen running.
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(SplashActivity2.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());
        // A second back shows a new dialog, read as the latest, whose Yes finishes the exit
        // screen.
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    /** The first splash sends one first-launch request, a later one none. */
    @Test
    public void onlyTheFirstLaunchSendsTheFirstLaunchRequest() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        SkinSettingsTest.finishBackgroundTasks();
        // The count is read only after finishBackgroundTasks; a second splash must leave it at 1,
        // so the first launch is remembered across activities.
        assertEquals(1, server.firstLaunchCount());
        Robolectric.buildActivity(SplashScreen.class).setup();
        SkinSettingsTest.finishBackgroundTasks();
        assertEquals(1, server.firstLaunchCount());
    }
}
