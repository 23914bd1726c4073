package zenvitec.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlayOrderRulesTest extends PlayerTestBase {
    private PlayerMainActivity main;

    @Before
    public void threeSongsOnThePlayer() throws Exception {
        song("Ann", "First", "Morning", 3);
        song("Bob", "Second", "Rain", 4);
        song("Cid", "Third", "Sun", 5);
        main = startPlayer();
        serve();
    }

    /** Plays a row in the given play order and lets the clock run past the end of its track. */
    private void playToEnd(int row, int order) {
        AppUtils.playOrder = order;
        tap(inRow(main, R.id.allMusicRecycler_view, row, R.id.rippleAllSonListItem));
        serve();
        idleFor(6000);
        serve();
    }

    private String shown() {
        return PlayerMainActivity.currentIndex + " " + main.bottomTitleText.getText()
                + (StreamService.mediaPlayer.isPlaying() ? " playing" : " stopped");
    }

    /**
     * Order plays the next song and stops after the last; List cycle plays the next and wraps to the
     * first (previous doesn't), also after a song change while playing; Single cycle plays the song
     * again; Shuffle plays on.
     */
    @Test
    public void endOfTrackFollowsThePlayOrder() {
        playToEnd(0, AppUtils.inOrder);
        assertEquals("1 Rain playing", shown());
        playToEnd(2, AppUtils.inOrder);
        assertEquals("2 Sun stopped", shown());
        playToEnd(2, AppUtils.listCycleOrder);
        assertEquals("0 Morning playing", shown());
        main.findViewById(R.id.imgpreviousBottom).performClick();
        serve();
        assertEquals("0 Morning playing", shown());
        idleFor(1000);
        playToEnd(0, AppUtils.listCycleOrder);
        assertEquals("1 Rain playing", shown());
        playToEnd(1, AppUtils.singleCycleOrder);
        assertEquals("1 Rain playing", shown());
        playToEnd(1, AppUtils.shuffleOrder);
        assertTrue(StreamService.mediaPlayer.isPlaying());
    }

    /** A screen made again while a song plays, e.g. turned, takes over: the end of the track advances once. */
    @Test
    public void aRecreatedScreenAdvancesOnceAtTheEnd() {
        ActivityController<PlayerMainActivity> screen = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        main = screen.get();
        serve();
        AppUtils.playOrder = AppUtils.inOrder;
        tap(inRow(main, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        serve();
        idleFor(1000);
        main = screen.recreate().get();
        serve();
        idleFor(2500);
        serve();
        assertEquals("1 Rain playing", shown());
    }

    /** Shuffle, at the end of a track and on next, reaches every song and never leaves the list. */
    @Test
    public void shuffleKeepsItsIndexInRange() {
        playToEnd(2, AppUtils.singleCycleOrder);
        AppUtils.playOrder = AppUtils.shuffleOrder;
        Set<Integer> atEnd = new HashSet<>(), onNext = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            main.updateProgress();
            atEnd.add(PlayerMainActivity.currentIndex);
            main.playNext();
            onNext.add(PlayerMainActivity.currentIndex);
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), atEnd);
        assertEquals(atEnd, onNext);
        serve();
        assertTrue(StreamService.mediaPlayer.isPlaying());
    }

    /** Milliseconds shown as mm:ss, with hours (modulo 24) only when there are any. */
    @Test
    public void formatDurationShowsMinutesSecondsAndHours() {
        assertEquals("00:00", AppUtils.formatDuration(999));
        assertEquals("01:05", AppUtils.formatDuration(65_000));
        assertEquals("1:02:05", AppUtils.formatDuration(3_725_000));
        assertEquals("1:00:00", AppUtils.formatDuration(25 * 3_600_000));
    }
}
