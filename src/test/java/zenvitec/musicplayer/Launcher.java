/*
 * Starts the app and prints what the player shows, rather than asserting anything. It registers a
 * media provider and a stub exit-list server and, when the music property is set, imports audio
 * files from that folder. It then grants storage and audio permissions and steps from the splash
 * through the start screen into the player. Finally it prints the toolbar title and every row of
 * the all-music list.
 */
package zenvitec.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import zenvitec.musicplayer.SplashExit34.activities.SplashActivity2;
import zenvitec.musicplayer.SplashExit34.activities.SplashScreen;
import zenvitec.musicplayer.SplashExit34.config.ApiClient;
import zenvitec.musicplayer.SplashExit34.config.AppConfig;
import zenvitec.musicplayer.stubs.ExitListServer;

/**
 * Starts the app under Robolectric, its host here, and prints what the player screen shows:
 * mvn -q test -Dtest=Launcher -Dmusic=FOLDER, where FOLDER holds ARTIST/ALBUM/FILE. Its name keeps it
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage has to be mounted and the media provider registered before songs can be inserted
        // or queried.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ExitListServer server = new ExitListServer();
        // Both network addresses point at the local ExitListServer, so the splash's first-launch
        // call and the exit list stay on this machine.
        ApiClient.baseUrl = server.baseUrl();
        AppConfig.serviceUrl = server.firstLaunchUrl();
        String music = System.getProperty("music");
        if (music != null) {
            // Only files exactly two directory levels down are read; each one is inserted with its
            // artist and album directory names.
            for (File artist : new File(music).listFiles(File::isDirectory)) {
                for (File album : artist.listFiles(File::isDirectory)) {
                    for (File file : album.listFiles(File::isFile)) {
                        // insert returns false for a file it cannot read; that file is reported
                        // and skipped, and the run goes on.
                        if (!TestMusic.insert(app, file, artist.getName(), album.getName())) {
                            System.out.println("Skipped (audio format not readable here): " + file);
                        }
                    }
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Ten seconds of looper time lets the splash finish and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent startScreen = shadowOf(splash).getNextStartedActivity();
        SplashActivity2 start = Robolectric.buildActivity(SplashActivity2.class, startScreen).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        Intent player = shadowOf(start).getNextStartedActivity();
        PlayerMainActivity main = Robolectric.buildActivity(PlayerMainActivity.class, player).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + PlayerMainActivity.actionBarToolbar.getTitle() + " ==");
        for (String row : TestMusic.rows((ViewGroup) main.findViewById(R.id.allMusicRecycler_view))) {
            System.out.println(row);
        }
        // Stops the stub server once the output is printed.
        server.stop();
    }
}
