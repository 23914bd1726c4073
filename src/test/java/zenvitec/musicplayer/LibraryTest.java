/*
 * Exercises the player's library screens (all songs, artists, albums, folders) and its navigation
 * drawer through the test base's helpers. Songs are inserted into the media store, the player is
 * started, drawer entries swap the list fragment, and rows are read back as text. Other tests
 * cover storage permissions: a denied request leaves a list empty and a granted one fills it. The
 * drawer's store links and its exit are covered as well. answerPermissions answers the newest
 * permission request by feeding a result intent back to the activity, so fragments see the grant
 * through their normal result path.
 */
package zenvitec.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;

public class LibraryTest extends PlayerTestBase {

    /** All songs: the media store's music rows, filtered by the list's search box and the toolbar search. */
    @Test
    public void allSongsComeFromTheMediaStoreAndBothSearchesFilterThem() throws Exception {
        song("Ann", "First", "Morning", 1);
        song("Bob", "Second", "Rain", 1);
        song("Bob", "Second", "Rainbow", 1);
        // A row with IS_MUSIC 0 goes straight into the store; it must not appear among the three
        // listed songs.
        ContentValues tone = new ContentValues();
        tone.put(MediaStore.Audio.Media.DATA, folder.getRoot() + "/Bell.wav");
        tone.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone);
        PlayerMainActivity a = startPlayer();
        assertEquals(asList("Morning | Ann |", "Rain | Bob |", "Rainbow | Bob |"), rows(a, R.id.allMusicRecycler_view));

        EditText box = a.findViewById(R.id.edtAllMusicSearch);
        // Padding and capitals still match Rain and Rainbow, so the filter trims the query and
        // ignores case.
        box.setText(" RAIN ");
        assertEquals(asList("Rain | Bob |", "Rainbow | Bob |"), rows(a, R.id.allMusicRecycler_view));
        box.setText("");
        assertEquals(3, rows(a, R.id.allMusicRecycler_view).size());

        // The toolbar search copies its query into the list's own box, so a single filter serves
        // both searches.
        toolbarSearch("bow");
        assertEquals("bow", box.getText().toString());
        assertEquals(asList("Rainbow | Bob |"), rows(a, R.id.allMusicRecycler_view));
        // The tap lands on row 0 of the filtered list and plays Rainbow, so tap positions index
        // the filtered list, not the full one.
        tap(inRow(a, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        assertEquals("Rainbow", ((TextView) a.findViewById(R.id.txtSongTitleBottom)).getText().toString());
    }

    /** Artists: album counts; the toolbar search filters them; an artist opens its albums, an album its songs. */
    @Test
    public void artistsShowAlbumCountsAndOpenTheirAlbumsAndSongs() throws Exception {
        song("Ann", "First", "Morning", 1);
        song("Ann", "First", "Dusk", 1);
        song("Ann", "Second", "Noon", 1);
        song("Bob", "Third", "Rain", 1);
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 1);
        assertEquals("Artists", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        // Counts are distinct albums: Ann's three songs fall under First and Second, hence 2
        // Albums.
        assertEquals(asList("Ann | 2 Albums |", "Bob | 1 Albums |"), rows(a, R.id.allArtistRecycler_view));

        touch(a.findViewById(R.id.allArtistRecycler_view), 0, false);
        assertTrue(current(a) instanceof AlbumsFragment);
        assertEquals("Artist Songs", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        // The opened artist's albums carry per-album song counts; touching row 1 (Second) lists
        // only Noon.
        assertEquals(asList("First | Ann | 2 Songs |", "Second | Ann | 1 Songs |"), rows(a, R.id.allAlbumeRecycler_view));
        touch(a.findViewById(R.id.allAlbumeRecycler_view), 1, false);
        assertEquals("Album Songs", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        assertEquals(asList("Noon | Ann |"), rows(a, R.id.allMusicRecycler_view));

        drawerEntry(a, 1);
        // BO keeps only Bob, and row 0 of the filtered list opens Bob's albums, not Ann's.
        toolbarSearch("BO");
        assertEquals(asList("Bob | 1 Albums |"), rows(a, R.id.allArtistRecycler_view));
        touch(a.findViewById(R.id.allArtistRecycler_view), 0, false);
        assertEquals(asList("Third | Bob | 1 Songs |"), rows(a, R.id.allAlbumeRecycler_view));
    }

    /** Albums: every album listed; its search box filters; a tapped (filtered) album opens its songs. */
    @Test
    public void albumsOpenTheirSongs() throws Exception {
        song("Ann", "First", "Morning", 1);
        song("Ann", "Second", "Noon", 1);
        song("Bob", "Third", "Rain", 1);
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 2);
        assertEquals(asList("First | Ann | 1 Songs |", "Second | Ann | 1 Songs |", "Third | Bob | 1 Songs |"),
                rows(a, R.id.allAlbumeRecycler_view));
        touch(a.findViewById(R.id.allAlbumeRecycler_view), 1, false);
        assertEquals(asList("Noon | Ann |"), rows(a, R.id.allMusicRecycler_view));

        drawerEntry(a, 2);
        ((EditText) a.findViewById(R.id.edtAlbumSearch)).setText(" thi ");
        assertEquals(asList("Third | Bob | 1 Songs |"), rows(a, R.id.allAlbumeRecycler_view));
        touch(a.findViewById(R.id.allAlbumeRecycler_view), 0, false);
        assertTrue(current(a) instanceof SongsFragment);
        assertEquals(asList("Rain | Bob |"), rows(a, R.id.allMusicRecycler_view));
    }

    /** Albums without storage access: the grant lists the albums the store holds once it can be read. */
    @Test
    public void albumListWaitsForTheStorageGrant() throws Exception {
        // Read access is denied before the screen starts, and the song is inserted only
        // afterwards, so only the grant's reload can show it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 2);
        // Before access the store gives the screen nothing; here its songs come in only then.
        song("Ann", "First", "Morning", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant reply makes the album screen query the store again.
        answerPermissions(a, PackageManager.PERMISSION_GRANTED);
        assertEquals(asList("First | Ann | 1 Songs |"), rows(a, R.id.allAlbumeRecycler_view));
    }

    /** Folders: one entry per folder, in first-seen order; a tapped or searched folder lists every file in it; a touched file plays, whatever queue played before. */
    @Test
    public void foldersComeFromSongPathsAndOpenTheirFiles() throws Exception {
        File morning = song("Ann", "First", "Morning", 1);
        File dusk = song("Ann", "First", "Dusk", 1);
        File rain = song("Bob", "Second", "Rain", 1);
        // A file that is not audio sits next to the songs; the folder view lists every file in the
        // directory, not only store rows.
        File notes = new File(morning.getParentFile(), "notes.txt");
        assertTrue(notes.createNewFile());
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 2);
        // Playing from an album first leaves a one-song queue, which the folder tap later
        // replaces.
        touch(a.findViewById(R.id.allAlbumeRecycler_view), 1, false);
        tap(inRow(a, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        assertEquals(1, AppUtils.songs.size());
        drawerEntry(a, 3);
        // A folder row shows the album directory's name and its parent path with a trailing slash,
        // one row per directory.
        String first = "First | " + morning.getParentFile().getParent() + "/ |";
        String second = "Second | " + rain.getParentFile().getParent() + "/ |";
        assertEquals(asList(first, second), rows(a, R.id.allFolderRecycler_view));

        touch(a.findViewById(R.id.allFolderRecycler_view), 0, false);
        assertTrue(current(a) instanceof FolderSongsFragment);
        List<String> files = new ArrayList<>(rows(a, R.id.allMusicRecycler_view));
        // File order inside a folder is not fixed, so an audio row is picked: with notes.txt
        // third, last is 3 − 2 = 1, otherwise 3 − 1 = 2; played is that row's file name.
        int last = files.size() - (files.get(2).startsWith("notes") ? 2 : 1);
        String played = files.get(last).split(" ")[0];
        Collections.sort(files);
        assertEquals(asList("Dusk.wav | " + dusk + " |", "Morning.wav | " + morning + " |", "notes.txt | " + notes + " |"), files);
        tap(inRow(a, R.id.allMusicRecycler_view, last, R.id.rippleAllSonListItem));
        serve();
        assertEquals(played, a.bottomTitleText.getText().toString());
        // The data source is the played file inside Morning's directory, so the folder's files
        // replaced the earlier one-song queue.
        assertEquals(DataSource.toDataSource(morning.getParent() + "/" + played), shadowOf(StreamService.mediaPlayer).getDataSource());
        assertTrue(StreamService.mediaPlayer.isPlaying());

        drawerEntry(a, 3);
        ((EditText) a.findViewById(R.id.edtFolderSearch)).setText("sec");
        assertEquals(asList(second), rows(a, R.id.allFolderRecycler_view));
        touch(a.findViewById(R.id.allFolderRecycler_view), 0, false);
        assertEquals(asList("Rain.wav | " + rain + " |"), rows(a, R.id.allMusicRecycler_view));
    }

    /** Folders without storage access: a denial leaves the list empty; the grant fills it, one row per folder, and its rows open. */
    @Test
    public void folderListWaitsForTheStorageGrant() throws Exception {
        File morning = song("Ann", "First", "Morning", 1);
        File dusk = song("Ann", "First", "Dusk", 1);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 3);
        // A denial leaves the folder list with no rows.
        answerPermissions(a, PackageManager.PERMISSION_DENIED);
        assertEquals(0, rows(a, R.id.allFolderRecycler_view).size());

        // Opening Folder again issues a new request, which is answered with a grant once the
        // permission has really been granted.
        drawerEntry(a, 3);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answerPermissions(a, PackageManager.PERMISSION_GRANTED);
        // Two songs in one directory give a single row.
        assertEquals(asList("First | " + morning.getParentFile().getParent() + "/ |"), rows(a, R.id.allFolderRecycler_view));
        touch(a.findViewById(R.id.allFolderRecycler_view), 0, false);
        List<String> files = new ArrayList<>(rows(a, R.id.allMusicRecycler_view));
        Collections.sort(files);
        assertEquals(asList("Dusk.wav | " + dusk + " |", "Morning.wav | " + morning + " |"), files);
    }

    /** Drawer: eleven entries; opens by itself until the user has opened it once; the toolbar button opens it; an entry swaps the list and closes it. */
    @Test
    public void drawerOpensOnFirstRunsFromTheToolbarAndSwapsTheList() {
        PlayerMainActivity a = startPlayer();
        // Fixed order of the drawer entries; the drawerEntry indices in these tests follow it (1
        // Artists, 2 Albums, 3 Folder, 8 More Apps, 9 Rate Us, 10 Exit).
        assertEquals(asList("All Music |", "Artists |", "Albums |", "Folder |", "Playlist |", "Player Theme |",
                "Favorite |", "Setting |", "More Apps |", "Rate Us |", "Exit |"), rows(a, R.id.navigation_drawer));
        assertEquals(View.VISIBLE, a.findViewById(R.id.navigation_drawer).getVisibility());
        drawerEntry(a, 3);
        assertTrue(current(a) instanceof FolderListFragment);
        assertEquals("Folder", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        assertEquals(View.GONE, a.findViewById(R.id.navigation_drawer).getVisibility());

        // a's drawer opened only by itself, so b still opens automatically; after b's toolbar
        // button opens it, c starts closed.
        PlayerMainActivity b = startPlayer();
        assertEquals(View.VISIBLE, b.findViewById(R.id.navigation_drawer).getVisibility());
        drawerEntry(b, 4);
        assertEquals(View.GONE, b.findViewById(R.id.navigation_drawer).getVisibility());
        navigationButton(b).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.navigation_drawer).getVisibility());
        drawerEntry(b, 1);
        assertTrue(current(b) instanceof ArtistFragment);

        PlayerMainActivity c = startPlayer();
        assertEquals(View.GONE, c.findViewById(R.id.navigation_drawer).getVisibility());
        navigationButton(c).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.navigation_drawer).getVisibility());
    }

    /** Drawer: More Apps and Rate Us open the store pages, the alternate store's once it is installed; Exit closes the player. */
    @Test
    public void drawerOpensTheStorePagesAndExits() {
        PlayerMainActivity a = startPlayer();
        drawerEntry(a, 8);
        assertEquals("More Apps", PlayerMainActivity.actionBarToolbar.getTitle().toString());
        assertViewed(a, "https://play.google.com/store/apps/developer?id=Example+Studio");
        drawerEntry(a, 9);
        assertViewed(a, "https://play.google.com/store/apps/details?id=zenvitec.musicplayer");

        // Installing a package by this name makes More Apps and Rate Us switch to the alternate
        // store's links.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        drawerEntry(a, 8);
        assertViewed(a, "http://www.samsungapps.com/appquery/sellerProductList.as?sellerID=exampleseller");
        drawerEntry(a, 9);
        assertViewed(a, "http://apps.samsung.com/appquery/appDetail.as?appId=zenvitec.musicplayer");
        assertFalse(a.isFinishing());
        // Entry 10, Exit, finishes the player.
        drawerEntry(a, 10);
        assertTrue(a.isFinishing());
    }

    /**
     * Each call consumes one started intent, so the calls must follow the drawer taps in the same
     * order.
     */
    private static void assertViewed(Activity a, String url) {
        Intent viewed = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals(url, viewed.getDataString());
    }

    /**
     * Sets the query without submitting it; the tests rely on the text change alone to filter.
     */
    static void toolbarSearch(String query) {
        ((SearchView) PlayerMainActivity.actionBarToolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
    }

    private static void answerPermissions(PlayerMainActivity a, int result) {
        // Drains every pending for-result start and keeps the last, so the answer goes to the
        // newest request; with none pending, request stays null and reading its intent throws.
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            request = next;
        }
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested name gets the same result, and the names are sent back in the reply.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Lets delayed work after the result run before rows are read.
        idleFor(700);
    }

    /**
     * The navigation button is the toolbar's first ImageButton child; if there is none, the test
     * fails.
     */
    private static View navigationButton(PlayerMainActivity a) {
        ViewGroup toolbar = a.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
