package zenvitec.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import zenvitec.musicplayer.SplashExit34.config.ApiClient;
import zenvitec.musicplayer.SplashExit34.config.AppConfig;
import zenvitec.musicplayer.stubs.ExitListServer;

/**
 * A device as the host gives it: mounted storage, the media-store stand-in, granted permissions,
 * and the app's static playback state as on a fresh start (statics outlive one test here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app;
    ServiceController<StreamService> stream;
    ServiceController<NotificationService> notes;
    /**
     * The maker's server, stood in on loopback; runs never reach the addresses the code names.
     */
    ExitListServer server;
    String baseUrl = ApiClient.baseUrl, serviceUrl = AppConfig.serviceUrl;

    @Before
    public void freshDevice() throws IOException {
        server = new ExitListServer();
        ApiClient.baseUrl = server.baseUrl();
        AppConfig.serviceUrl = server.firstLaunchUrl();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppUtils.songs = new ArrayList<>();
        AppUtils.playOrder = AppUtils.listCycleOrder;
        AppUtils.visualizerStyle = 3;
        AppUtils.selectedPlaylistId = -1;
        PlayerMainActivity.currentIndex = 0;
        PlayerMainActivity.pendingCommand = "";
        StreamService.mediaPlayer = null;
        StreamService.state = StreamService.PlaybackState.Retrieving;
        StreamService.showNotification = false;
        StreamService.currentSong = new Song();
        CallReceiver.pausedForCall = false;
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.baseUrl = baseUrl;
        AppConfig.serviceUrl = serviceUrl;
    }

    /**
     * Writes ARTIST/ALBUM/NAME.wav in the temp folder and puts it into the media store.
     */
    File song(String artist, String album, String name, int seconds) throws IOException {
        File file = TestMusic.writeWav(new File(folder.getRoot(), artist + "/" + album + "/" + name + ".wav"), seconds);
        TestMusic.insert(app, file, artist, album);
        return file;
    }

    PlayerMainActivity startPlayer() {
        PlayerMainActivity activity = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Delivers each started service intent as the system would, then runs what it posts. */
    void serve() {
        idle();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; idle()) {
            if (i.getComponent().getClassName().equals(NotificationService.class.getName())) {
                if (notes == null) notes = Robolectric.buildService(NotificationService.class).create();
                notes.withIntent(i).startCommand(0, 1);
            } else {
                if (stream == null) stream = Robolectric.buildService(StreamService.class).create();
                stream.withIntent(i).startCommand(0, 1);
            }
        }
        if (shadowOf(app).getNextStoppedService() != null) stream.destroy();
    }

    /** Drags across the full player, as a swipe to the previous (rightwards) or next song. */
    void swipe(PlayerMainActivity main, int fromX, int toX) {
        View panel = main.findViewById(R.id.reltiveFullPlayer);
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        serve();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps a RippleView and waits for its ripple to end, when its listener runs.
     */
    static void tap(View rippleView) {
        rippleView.performClick();
        idleFor(400);
    }

    static List<String> rows(Activity activity, int listId) {
        return TestMusic.rows((ViewGroup) activity.findViewById(listId));
    }

    /**
     * The view with this id inside row `index` of a list.
     */
    static View inRow(Activity activity, int listId, int index, int viewId) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        return rows.getChildAt(index).findViewById(viewId);
    }

    static android.support.v4.app.Fragment current(PlayerMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void drawerEntry(Activity a, int entry) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.navigation_drawer)).getChildAt(0)).getChildAt(entry).performClick();
        idleFor(700);
    }

    /**
     * Touches a list row at its centre, held past the long-press time if asked, then lets the
     * ripple and the fragment change end.
     */
    static void touch(View list, int row, boolean hold) {
        idleFor(100);
        View rows = ((ViewGroup) list).getChildAt(0);
        View view = ((ViewGroup) rows).getChildAt(row);
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = rows.getTop() + view.getTop() + view.getHeight() / 2f - list.getScrollY();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            idleFor(1000);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }
}
