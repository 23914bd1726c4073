/*
 * Checks how the player handles permission results that come back through the activity result
 * path. answer takes the next for-result start, checks that it is a permission request, and
 * replies with the given names and codes. The test first drives the all-songs load: a denied read
 * or an empty reply leaves the list empty, while a full grant loads the song. It then drives the
 * default-ringtone option: denial sets no ringtone, while a grant runs the pending action.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PermissionResultTest extends PlayerTestBase {
    /**
     * Order of the permissions in each reply; the result codes given to answer line up with these
     * positions.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /** Answers the fragment's pending permission request with these results. */
    static void answer(Activity activity, String[] names, int... results) {
        // Takes the next request, not the last, so each answer must follow exactly one request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Through the real request path: a grant loads the list or sets the pending tone; a denial or empty result does nothing. */
    @Test
    public void aGrantLoadsTheListOrRunsThePendingToneAndADenialOrEmptyResultDoesNothing() throws Exception {
        song("Ann", "First", "Morning", 2);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerMainActivity main = startPlayer();
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // Read is denied while write and audio are granted, and the list stays empty.
        answer(main, STORAGE, denied, granted, granted);
        assertEquals(Collections.emptyList(), rows(main, R.id.allMusicRecycler_view));
        drawerEntry(main, 0);
        // An empty reply with no names and no results also leaves the list empty.
        answer(main, new String[0]);
        assertEquals(Collections.emptyList(), rows(main, R.id.allMusicRecycler_view));
        drawerEntry(main, 0);
        // Read is granted both in the shadow app and in the reply, so the song list loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(main, STORAGE, granted, granted, granted);
        assertEquals(Arrays.asList("Morning | Ann |"), rows(main, R.id.allMusicRecycler_view));

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SongOptionsTest.option(main, 0, R.id.action_defautRingtone);
        // With every permission denied, the ringtone option sets no default ringtone.
        answer(main, STORAGE, denied, denied, denied);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        SongOptionsTest.option(main, 0, R.id.action_defautRingtone);
        // A full grant runs the pending ringtone action, which shows a Success dialog and sets a
        // default ringtone URI.
        answer(main, STORAGE, granted, granted, granted);
        assertEquals("Success", SongOptionsTest.latestDialogTitle());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }
}
