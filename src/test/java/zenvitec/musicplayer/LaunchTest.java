/*
 * Walks the app's start path from end to end: two songs go into the media store, the splash runs
 * for 10 seconds of looper time and starts the start screen, and that screen's Start button opens
 * the player on the All Songs list. Each activity is built from the intent the one before it
 * started, so the test checks the real hand-offs between screens.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import zenvitec.musicplayer.SplashExit34.activities.SplashActivity2;
import zenvitec.musicplayer.SplashExit34.activities.SplashScreen;

public class LaunchTest extends PlayerTestBase {

    @Test
    public void splashPassesToStartScreenWhoseStartOpensTheAllSongsList() throws Exception {
        song("Ann", "First", "Morning", 3);
        song("Bob", "Second", "Rain", 4);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock so timed splash work runs before the started intent is
        // read.
        idleFor(10_000);
        Intent startScreen = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), startScreen.getComponent().getClassName());

        SplashActivity2 start = Robolectric.buildActivity(SplashActivity2.class, startScreen).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        Intent player = shadowOf(start).getNextStartedActivity();
        PlayerMainActivity main = Robolectric.buildActivity(PlayerMainActivity.class, player).setup().get();
        idle();

        assertEquals("All Songs", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        // Rows show title and artist, one row for each inserted song.
        assertEquals(Arrays.asList("Morning | Ann |", "Rain | Bob |"), rows(main, R.id.allMusicRecycler_view));
    }
}
