/*
 * Exercises the playlist and favorites screens. The tests create, rename and delete playlists
 * through dialogs, fill a playlist from the Add Songs picker, and toggle favorites with the full
 * player's heart. Each check reads both the list on screen and, through column(), the media
 * store's playlist and member tables, so a row that only looks right still fails. The create() and
 * confirm() helpers type a name into the dialog and press its positive button.
 */
package zenvitec.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvitec.musicplayer.LibraryTest.current;
import static zenvitec.musicplayer.LibraryTest.drawerEntry;
import static zenvitec.musicplayer.LibraryTest.touch;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PlaylistTest extends PlayerTestBase {

    @Before
    public void tasksRunInline() {
        // Runs each AsyncTask's background work inline on the calling thread, so media-store loads
        // and writes finish within the action that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Playlists: the add button's dialog creates one (not an empty or repeated name); a long press renames or deletes it. */
    @Test
    public void playlistsAreCreatedRenamedAndDeleted() {
        PlayerMainActivity a = startPlayer();
        // Entry 4 opens the playlists list, as the row checks that follow show.
        drawerEntry(a, 4);
        create(a, "Road");
        create(a, "Rain");
        // An empty name is refused with a toast, and a name already in use ("Road") adds no second
        // row, so only two playlists exist.
        create(a, "");
        assertEquals("Enter Playlist Name", ShadowToast.getTextOfLatestToast());
        create(a, "Road");
        assertEquals(asList("Road |  |", "Rain |  |"), rows(a, R.id.playlistcRecycler_view));
        // Names come back in _id order, which is the order they were created in.
        assertEquals(asList("Road", "Rain"), column(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name"));

        // A long press on a row opens its menu; item 1 renames, through a dialog pre-filled with
        // the current name.
        touch(a.findViewById(R.id.playlistcRecycler_view), 0, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        assertEquals("Road", name.getText().toString());
        name.setText("Highway");
        confirm(rename);
        assertEquals(asList("Highway |  |", "Rain |  |"), rows(a, R.id.playlistcRecycler_view));

        touch(a.findViewById(R.id.playlistcRecycler_view), 1, true);
        // Item 2 of the menu deletes after a confirming dialog; the playlist must leave both the
        // screen and the media store.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(asList("Highway |  |"), rows(a, R.id.playlistcRecycler_view));
        assertEquals(asList("Highway"), column(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name"));
    }

    /** Playlists: an opened playlist's Add Songs lists every song; tapped rows (a second tap unpicks) are added on Done and listed; a second Add Songs adds only songs not in it yet; the heart favorites a song played from it. */
    @Test
    public void songsPickedForAnOpenedPlaylistAreListedInIt() throws Exception {
        song("Ann", "First", "Morning", 1);
        song("Bob", "Second", "Noon", 1);
        song("Cid", "Third", "Sunset", 1);
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 4);
        create(a, "Mix");
        // A short touch opens the playlist instead of its menu; a new playlist lists no songs.
        touch(a.findViewById(R.id.playlistcRecycler_view), 0, false);
        assertTrue(current(a) instanceof PlaylistSongsFragment);
        assertEquals("Playlist Songs", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        assertEquals(0, rows(a, R.id.allMusicRecycler_view).size());

        // In an opened playlist, the Done button leads to Add Songs, which lists every song in the
        // store.
        tap(a.findViewById(R.id.rippleDone));
        assertTrue(current(a) instanceof AddSongToPlaylistFragment);
        ViewGroup picks = (ViewGroup) ((ViewGroup) a.findViewById(R.id.allAudioSongRecycler_view)).getChildAt(0);
        assertEquals(3, picks.getChildCount());
        // Rows are tapped in the order 2, 1, 1, 0: the second tap on row 1 unpicks Noon, leaving
        // Sunset and Morning picked.
        picks.getChildAt(2).performClick();
        picks.getChildAt(1).performClick();
        picks.getChildAt(1).performClick();
        picks.getChildAt(0).performClick();
        tap(a.findViewById(R.id.rippleDone));
        idleFor(700);

        assertTrue(current(a) instanceof PlaylistSongsFragment);
        // Members are stored in list order, not tap order: Morning gets play_order 0 and Sunset
        // gets 1, though Sunset was tapped first.
        assertEquals(asList("Morning | Ann |", "Sunset | Cid |"), rows(a, R.id.allMusicRecycler_view));
        // Only one playlist exists, so the first _id is the one for Mix.
        String id = column(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id").get(0);
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(id));
        assertEquals(asList("Morning.wav", "Sunset.wav"), column(members, "_display_name"));
        assertEquals(asList("0", "1"), column(members, "play_order"));

        tap(a.findViewById(R.id.rippleDone));
        picks = (ViewGroup) ((ViewGroup) a.findViewById(R.id.allAudioSongRecycler_view)).getChildAt(0);
        // Noon and Sunset are picked again; Sunset is already in Mix, so only Noon is added, at
        // the end.
        picks.getChildAt(1).performClick();
        picks.getChildAt(2).performClick();
        tap(a.findViewById(R.id.rippleDone));
        idleFor(700);
        assertEquals(asList("Morning | Ann |", "Sunset | Cid |", "Noon | Bob |"), rows(a, R.id.allMusicRecycler_view));

        // Playing Sunset from the playlist and pressing the heart puts only that song into the
        // favorites list, opened by drawer entry 6.
        tap(inRow(a, R.id.allMusicRecycler_view, 1, R.id.rippleAllSonListItem));
        a.findViewById(R.id.imgFavorite).performClick();
        drawerEntry(a, 6);
        assertEquals(asList("Sunset | Cid |"), rows(a, R.id.allMusicRecycler_view));
    }

    /** A playlist opened without storage access lists nothing, and its Done still opens Add Songs. */
    @Test
    public void doneOfAPlaylistOpenedWithoutStorageAccessOpensAddSongs() {
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 4);
        create(a, "Mix");
        // Read access is taken away after the playlist exists, so it is the opening of the
        // playlist that runs without storage access, not its creation.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        touch(a.findViewById(R.id.playlistcRecycler_view), 0, false);
        assertEquals(0, rows(a, R.id.allMusicRecycler_view).size());
        tap(a.findViewById(R.id.rippleDone));
        assertTrue(current(a) instanceof AddSongToPlaylistFragment);
    }

    /** Favorites: the full player's heart adds the current song to the favorites list and, played again later, takes it out. */
    @Test
    public void theHeartTogglesTheCurrentSongInTheFavorites() throws Exception {
        song("Ann", "First", "Morning", 1);
        song("Bob", "Second", "Rain", 1);
        PlayerMainActivity a = startPlayer();
        // Row 1 is Rain; the bottom bar's click opens the full player, where the heart lives.
        tap(inRow(a, R.id.allMusicRecycler_view, 1, R.id.rippleAllSonListItem));
        a.findViewById(R.id.relBottomPlayerBar).performClick();
        ImageView heart = a.findViewById(R.id.imgFavorite);
        heart.performClick();
        // The heart switches to the filled favorite icon as the song is added.
        assertEquals(R.drawable.ic_menu_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        a.onBackPressed();
        drawerEntry(a, 6);
        assertEquals(asList("Rain | Bob |"), rows(a, R.id.allMusicRecycler_view));

        drawerEntry(a, 0);
        tap(inRow(a, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        // Playing Morning, which is not a favorite, shows the empty heart; playing Rain again
        // shows it filled, and one more press removes it, leaving favorites empty.
        assertEquals(R.drawable.ic_heat_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        tap(inRow(a, R.id.allMusicRecycler_view, 1, R.id.rippleAllSonListItem));
        assertEquals(R.drawable.ic_menu_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        drawerEntry(a, 6);
        assertEquals(0, rows(a, R.id.allMusicRecycler_view).size());
    }

    private static void create(PlayerMainActivity a, String name) {
        // On the playlists screen, the add-playlist button has the same id as the gallery add
        // button.
        tap(a.findViewById(R.id.rippleaddImageFromGallary));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        confirm(dialog);
    }

    private static void confirm(AlertDialog dialog) {
        // Presses the positive button, then gives the main looper 700 ms to run what the click
        // posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(700);
    }

    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Member tables are sorted by play_order and other tables by _id, so the lists compare in
        // a fixed order; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{column}, null, null, uri.getPath().endsWith("members") ? "play_order" : "_id")) {
            while (cursor.moveToNext()) {
                // Each value is read as a string, so ids and play orders compare as text such as
                // "0".
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
