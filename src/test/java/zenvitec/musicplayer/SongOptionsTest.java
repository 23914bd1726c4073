/*
 * Tests a song row's option menu in the player: Share, and setting the song as ringtone,
 * notification tone or alarm. Each test builds songs, opens the player and picks menu items
 * through option(). It then checks the results in four places: the RingtoneManager defaults, the
 * non-music media-store rows read by toneRows(), the copied file at copy(), and the title of the
 * latest dialog. The write-settings app-op decides whether a tone is set at once or the system
 * settings screen is opened first.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class SongOptionsTest extends PlayerTestBase {

    /** Picks an item of a song row's option menu. */
    static void option(Activity activity, int row, int itemId) {
        // Tapping the row's options view shows a popup. Robolectric's latest popup is then taken,
        // and its click listener is called with the chosen item, as a user's pick would do. idle()
        // then runs the queued main-thread work, so the dialog and the settings changes exist
        // before the caller asserts.
        tap(inRow(activity, R.id.allMusicRecycler_view, row, R.id.rippleOptionItem));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Every tone test expects one copy at Ringtones/Morning.wav, whatever the tone type. Only
     * songs named Morning fit this path.
     */
    static File copy() {
        return new File(Environment.getExternalStorageDirectory(), "Ringtones/Morning.wav");
    }

    static String latestDialogTitle() {
        // This is the most recent dialog shown in the test. If a step shows no new dialog, the
        // title of an earlier one is returned.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    /**
     * Non-music rows as "ID:is_ringtone is_notification is_alarm _data". Tone Uris are matched by
     * id: getContentUriForPath names the "internal" volume for paths outside /storage.
     */
    List<String> toneRows() {
        // The is_music = 0 filter leaves out the songs, which are inserted with is_music 1, so
        // only copied tones appear. The rows come back ordered by _id. For example, a row with id
        // 7 flagged only as a ringtone reads "7:1 0 0 " followed by its path.
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "is_ringtone", "is_notification", "is_alarm", "_data"}, "is_music = 0", null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getLong(0) + ":" + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getString(4));
            }
        }
        return rows;
    }

    /** Settings.System.canWrite follows this app-op here. */
    void writeSettings(int mode) {
        // MODE_ERRORED makes canWrite false and MODE_ALLOWED makes it true, for this app's uid and
        // package only.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Share sends the song's file to a chooser; each tone flags the copy's one row and shows "Success". */
    @Test
    public void shareAndEachToneWithTheWriteSettingsGrant() throws Exception {
        File morning = song("Ann", "First", "Morning", 2);
        PlayerMainActivity main = startPlayer();

        option(main, 0, R.id.action_share);
        // Share starts a chooser. The SEND intent is the chooser's EXTRA_INTENT, not the started
        // intent itself.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(morning), send.getParcelableExtra(Intent.EXTRA_STREAM));

        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] items = {R.id.action_defautRingtone, R.id.action_notif, R.id.action_alram};
        // The flags build up because all three tones reuse one row. After the ringtone it reads 1
        // 0 0, the notification adds the second flag, and the alarm adds the third.
        String[] flags = {":1 0 0 ", ":1 1 0 ", ":1 1 1 "};
        for (int i = 0; i < 3; i++) {
            option(main, 0, items[i]);
            assertEquals("Success", latestDialogTitle());
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(main, types[i]);
            // A list with exactly one entry whose id is the default Uri's last segment proves that
            // the default points at the copy's row and that no second row was added.
            assertEquals(Arrays.asList(tone.getLastPathSegment() + flags[i] + copy()), toneRows());
        }
        // The copy must be as long as the song, byte for byte in size.
        assertEquals(morning.length(), copy().length());
    }

    /** Without the grant the settings screen opens; a resume still without it alerts, with it sets the tone. */
    @Test
    public void withoutTheGrantTheSettingsScreenOpensAndTheToneIsSetOnResumeOnceGranted() throws Exception {
        song("Ann", "First", "Morning", 2);
        // This is set before the activity is built, so canWrite is already false when the menu
        // item is picked.
        writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<PlayerMainActivity> controller = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        PlayerMainActivity main = controller.get();
        idle();

        // Without the grant, the alarm item opens the write-settings screen for this package and
        // sets no alarm.
        option(main, 0, R.id.action_alram);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));

        // Pause and resume play the return from the settings screen. The grant is still missing
        // here, so the resume ends in the Alert dialog.
        controller.pause().resume();
        idle();
        assertEquals("Alert", latestDialogTitle());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // This resume has the grant, so the pending alarm is set. Only the alarm flag is on: 0 0
        // 1.
        controller.pause().resume();
        idle();
        assertEquals("Success", latestDialogTitle());
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM);
        assertEquals(Arrays.asList(alarm.getLastPathSegment() + ":0 0 1 " + copy()), toneRows());
    }

    /** A song whose file is gone: every tone alerts and sets nothing, on all songs and in the favorites, leaving no copy or row. */
    @Test
    public void aToneOfASongWhoseFileIsGoneAlertsAndSetsNothing() throws Exception {
        File morning = song("Ann", "First", "Morning", 2);
        PlayerMainActivity main = startPlayer();
        tap(inRow(main, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        main.findViewById(R.id.imgFavorite).performClick();
        // The file is deleted after the song was listed and added to favorites, so its row is
        // still shown while its data is gone.
        assertTrue(morning.delete());

        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] items = {R.id.action_defautRingtone, R.id.action_notif, R.id.action_alram};
        for (int i = 0; i < 3; i++) {
            option(main, 0, items[i]);
            assertEquals("Alert", latestDialogTitle());
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, types[i]));
        }
        // Entry 6 opens the favorites. option() still reads allMusicRecycler_view, so the
        // favorites are shown in that same list.
        drawerEntry(main, 6);
        option(main, 0, R.id.action_defautRingtone);
        assertEquals("Alert", latestDialogTitle());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertFalse(copy().exists());
        // No tone was set, so no copy was made and no non-music row was inserted.
        assertEquals(new ArrayList<String>(), toneRows());
    }

    /** Favorites: a ringtone after the notification tone flags the copy's one row for both. */
    @Test
    public void aFavoriteSetAsNotificationThenRingtoneKeepsOneRow() throws Exception {
        song("Ann", "First", "Morning", 2);
        PlayerMainActivity main = startPlayer();
        tap(inRow(main, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        main.findViewById(R.id.imgFavorite).performClick();
        drawerEntry(main, 6);

        option(main, 0, R.id.action_notif);
        option(main, 0, R.id.action_defautRingtone);
        assertEquals("Success", latestDialogTitle());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION);
        // Equal last segments mean that the notification and the ringtone point at the same row.
        assertEquals(notification.getLastPathSegment(), ringtone.getLastPathSegment());
        assertEquals(Arrays.asList(ringtone.getLastPathSegment() + ":1 1 0 " + copy()), toneRows());
    }

    /** Folder songs opened without storage access list the folder's files on the grant; a file's alarm after its notification tone flags the copy's one row. */
    @Test
    public void folderSongsListTheFolderOnTheGrantAndReuseTheCopysRow() throws Exception {
        File morning = song("Ann", "First", "Morning", 2);
        PlayerMainActivity main = startPlayer();
        drawerEntry(main, 3);
        // Storage read access is denied before the folder is opened, so the folder's song list
        // comes up empty.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        touch(main.findViewById(R.id.allFolderRecycler_view), 0, false);
        assertEquals(new ArrayList<String>(), rows(main, R.id.allMusicRecycler_view));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Answering the storage request with all three results granted makes the folder list its
        // files again.
        PermissionResultTest.answer(main, PermissionResultTest.STORAGE, granted, granted, granted);
        // Row text is each visible TextView followed by " | ", then trimmed, which gives "name |
        // path |".
        assertEquals(Arrays.asList("Morning.wav | " + morning + " |"), rows(main, R.id.allMusicRecycler_view));

        option(main, 0, R.id.action_notif);
        option(main, 0, R.id.action_alram);
        assertEquals("Success", latestDialogTitle());
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM);
        // The notification flag set first stays on the same row, so the alarm adds to it: 0 1 1.
        assertEquals(Arrays.asList(alarm.getLastPathSegment() + ":0 1 1 " + copy()), toneRows());
    }
}
