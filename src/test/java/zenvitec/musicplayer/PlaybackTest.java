/*
 * Drives the player screen and its StreamService end to end under Robolectric over three short WAV
 * songs, checking what the screen shows against the service's static MediaPlayer. Each user action
 * (a click, a row tap, a swipe, a sensor event, a notification button or a phone-state broadcast)
 * is followed by serve(). serve() hands every started service intent to the service and runs what
 * it posts, so the assertions see the state after the command. assertOn checks four views of one
 * state together: the bottom title, the player's data source, isPlaying and the play/pause icon.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlaybackTest extends PlayerTestBase {
    private File morning, rain, sun;
    private ActivityController<PlayerMainActivity> screen;
    private PlayerMainActivity main;

    @Before
    public void threeSongsOnThePlayer() throws Exception {
        // Lengths of 3, 4 and 5 seconds give each song a distinct end time and seek range; the
        // tests take rows 0, 1 and 2 to be Morning, Rain and Sun.
        morning = song("Ann", "First", "Morning", 3);
        rain = song("Bob", "Second", "Rain", 4);
        sun = song("Cid", "Third", "Sun", 5);
        // setup() runs the activity through create, start and resume; serve() then delivers any
        // service command the screen started on the way.
        screen = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        main = screen.get();
        serve();
    }

    /**
     * A click alone only queues the service intent; serve() makes the command take effect before
     * the caller asserts.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        serve();
    }

    private void playRow(int row) {
        // Clicks the ripple view inside the row; tap waits out the ripple, since its listener only
        // runs when the ripple ends.
        tap(inRow(main, R.id.allMusicRecycler_view, row, R.id.rippleAllSonListItem));
        serve();
    }

    /** The player shows this song, the service's player holds its file, and plays or not. */
    private void assertOn(File song, boolean playing) {
        // The title is the file name without its extension, so Rain.wav shows as Rain.
        assertEquals(song.getName().replace(".wav", ""), main.bottomTitleText.getText().toString());
        // Compares the service player's data source with the song's absolute path, so the check is
        // on what is loaded, not only on what is shown.
        assertEquals(DataSource.toDataSource(song.getAbsolutePath()), shadowOf(StreamService.mediaPlayer).getDataSource());
        assertEquals(playing, StreamService.mediaPlayer.isPlaying());
        // The button must show the pause icon while playing and the play icon otherwise.
        assertEquals(playing ? R.drawable.pause_default : R.drawable.play_default,
                shadowOf(main.playBottomButton.getDrawable()).getCreatedFromResId());
    }

    private void shake(float x) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Sends a single accelerometer reading with only x set; the tests move x between 0 and 25
        // to make, or not make, a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 0}).build());
        serve();
    }

    private void press(int notificationButton) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification's big view is RemoteViews, so it is applied into a throwaway FrameLayout
        // to get real views whose click handlers can be fired.
        View big = shadowOf(manager).getNotification(13).bigContentView.apply(app, new FrameLayout(app));
        big.findViewById(notificationButton).performClick();
        serve();
    }

    private void phone(String state) {
        // Sends the phone-state-changed broadcast with the given state extra, as the telephony
        // stack would.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        serve();
    }

    /** A tapped row plays; play/pause on both players, next, previous and the seek bar drive it. */
    @Test
    public void tappedSongPlaysAndTheControlsDriveIt() {
        // Row 1 is Rain, which is 4 seconds long, so the end time reads 00:04.
        playRow(1);
        assertOn(rain, true);
        assertEquals("00:04", main.endTimeText.getText().toString());
        // The bottom bar's play button and the full player's play button toggle the same player:
        // first pause, then resume.
        click(R.id.imgPlayBottom);
        assertOn(rain, false);
        click(R.id.imgPlayFullplayer);
        assertOn(rain, true);
        // Next from Rain is Sun; previous from Sun returns to Rain.
        click(R.id.imgNextBottom);
        assertOn(sun, true);
        click(R.id.imgpreviousFullplayer);
        assertOn(rain, true);

        // The seek is applied only when the touch ends, hence the direct onStopTrackingTouch call
        // and the idle; the expected 2000 ms is half of Rain's 4000 ms.
        main.seekBar.setProgress(50);
        shadowOf(main.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(main.seekBar);
        idle();
        assertEquals(2000, StreamService.mediaPlayer.getCurrentPosition());
    }

    /** Each tap on the play-order button moves to the next mode, with its toast and icon. */
    @Test
    public void playOrderButtonCyclesThroughTheFourModes() {
        // The base class starts each test in list-cycle order, so the first tap moves to single
        // cycle and the fourth comes back to list cycle.
        String[] toasts = {"Single cycle", "Order", "Shuffle", "List cycle"};
        int[] icons = {R.drawable.singlecycle, R.drawable.order, R.drawable.shuffle, R.drawable.list_cycle};
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.imgPlayOrder).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(main.orderButton.getDrawable()).getCreatedFromResId());
            // The first three modes are stored as 0, 1 and 2, and the fourth as
            // AppUtils.listCycleOrder.
            assertEquals(i == 3 ? AppUtils.listCycleOrder : i, AppUtils.playOrder);
        }
    }

    /** The full player's song-list popup plays its row; swipes and shake (only when enabled) skip. */
    @Test
    public void songListPopupSwipesAndShakeChangeTheSong() {
        playRow(0);
        // The bottom bar's click opens the full player, where the playlist button that opens the
        // popup lives.
        click(R.id.relBottomPlayerBar);
        click(R.id.imgPlaylist);
        ListView list = main.popupWindow.getContentView().findViewById(R.id.listView1);
        // Item 2 is Sun; picking it must also dismiss the popup.
        shadowOf(list).performItemClick(2);
        serve();
        assertFalse(main.popupWindow.isShowing());
        assertOn(sun, true);

        // A rightward drag from 20 to 300 goes back from Sun to Rain; a leftward drag from 300 to
        // 20 goes forward to Sun again.
        swipe(main, 20, 300);
        assertOn(rain, true);
        swipe(main, 300, 20);
        assertOn(sun, true);

        // Shake is off by default, so swinging x from 0 to 25 must not change the song.
        shake(0);
        shake(25);
        assertOn(sun, true);
        AppUtils.setShakeEnabled(app, true);
        // Once shake is enabled, the test expects the jump to 25 to land on Rain and the drop back
        // to 0 to land on Sun.
        shake(25);
        assertOn(rain, true);
        shake(0);
        assertOn(sun, true);
    }

    /** In the background a playing song has a notification whose buttons reach the player; play resumes where pause stopped; exit releases the player and its capture. */
    @Test
    public void notificationInTheBackgroundDrivesThePlayer() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        playRow(0);
        // No notification is posted while the screen is in front; after the activity is paused and
        // stopped, the notification carries the playing song's title.
        assertNull(shadowOf(manager).getNotification(13));
        screen.pause().stop();
        serve();
        assertEquals("Morning", shadowOf(manager).getNotification(13).extras.getString("android.title"));

        // Next and previous from the notification move from Morning to Rain and back again.
        press(R.id.notification_large_imageview_next);
        assertOn(rain, true);
        press(R.id.notification_large_imageview_previous);
        assertOn(morning, true);
        // 1800 ms of playing time gives pause a position worth keeping.
        idleFor(1800);
        press(R.id.notification_large_imageview_playpause);
        assertOn(morning, false);
        MediaPlayer paused = StreamService.mediaPlayer;
        int at = paused.getCurrentPosition();
        assertTrue(at >= 1800);
        // Resuming must reuse the same MediaPlayer at the same position rather than reload the
        // song from the start.
        press(R.id.notification_large_imageview_playpause);
        assertOn(morning, true);
        assertSame(paused, StreamService.mediaPlayer);
        assertEquals(at, paused.getCurrentPosition());
        assertNotNull(shadowOf(manager).getNotification(13));
        // The visualizer's capture is kept so that, after exit, a call on it shows it was
        // released; a released audio effect throws IllegalStateException.
        Visualizer capture = main.visualizer.audioVisualizer;
        press(R.id.notification_large_imageview_exit);
        assertNull(shadowOf(manager).getNotification(13));
        assertNull(StreamService.mediaPlayer);
        assertThrows(IllegalStateException.class, capture::getEnabled);
    }

    /** A song that can't be opened, or fails as it starts, is left stopped, not tried again and again; stop lets the screen sleep. */
    @Test
    public void aFailingSongIsLeftStoppedAndStopLetsTheScreenSleep() {
        // Rain fails at setDataSource with an IOException; Sun opens, runs for 5000 ms with a 100
        // ms preparation delay, and reports an error 10 ms into playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(rain.getAbsolutePath()), new IOException("unreadable"));
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 100);
        broken.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sun.getAbsolutePath()), broken);
        // Morning is played first, so the failing Rain replaces a song that works.
        playRow(0);
        playRow(1);
        // After the open fails, the service settles in Stopped, and the play button must not retry
        // it.
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.state);
        click(R.id.imgPlayBottom);
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.state);

        playRow(2);
        // Two waits of 1000 ms each: if the service retried Sun after its error, a new player
        // would replace the one captured between them.
        idleFor(1000);
        MediaPlayer failed = StreamService.mediaPlayer;
        idleFor(1000);
        assertSame(failed, StreamService.mediaPlayer);
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.state);
        // The play icon confirms that the screen agrees with the stopped state.
        assertEquals(R.drawable.play_default, shadowOf(main.playBottomButton.getDrawable()).getCreatedFromResId());

        playRow(0);
        assertOn(morning, true);
        // The service holds a wake lock while playing; the stop command must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The stop that the play button sends when the player holds another song.
        app.startService(new Intent(app, StreamService.class).putExtra("cmd", StreamService.ACTION_STOP));
        // serve() also destroys the service if it stopped itself.
        serve();
        assertEquals(StreamService.PlaybackState.Stopped, StreamService.state);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Ringing pauses a playing song and idle resumes it, but not a song the user had paused. */
    @Test
    public void callPausesAndResumesOnlyWhatItPaused() {
        playRow(2);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertOn(sun, false);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertOn(sun, true);

        click(R.id.imgPlayBottom);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertOn(sun, false);
    }
}
