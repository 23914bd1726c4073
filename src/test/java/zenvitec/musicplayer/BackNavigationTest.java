/*
 * Drives the player activity through its drawer screens, records the fragment in the container
 * after each back press, and compares the whole sequence with one expected list. The back helper
 * waits for idle before reading, so each recorded name is the screen that the press led to.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BackNavigationTest extends PlayerTestBase {

    static String screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    static void back(PlayerMainActivity main, List<String> screens) {
        main.onBackPressed();
        idle();
        screens.add(screen(main));
    }

    /** Back closes the full player first, follows each drill-down's fixed parent link, and leaves from a drawer root. */
    @Test
    public void drillDownsGoBackToTheirFixedParentsAndADrawerRootLeaves() throws Exception {
        song("Ann", "First", "Morning", 2);
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road");
        // Gives the playlist screen a first row for the touch further down.
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        PlayerMainActivity main = startPlayer();
        View fullPlayer = main.findViewById(R.id.reltiveFullPlayer);
        main.findViewById(R.id.relBottomPlayerBar).performClick();
        assertEquals(View.VISIBLE, fullPlayer.getVisibility());
        List<String> screens = new ArrayList<>();
        back(main, screens);
        // This first back only hid the full player; the screen recorded for it is still
        // SongsFragment.
        assertEquals(View.GONE, fullPlayer.getVisibility());

        drawerEntry(main, 1);
        touch(main.findViewById(R.id.allArtistRecycler_view), 0, false);
        touch(main.findViewById(R.id.allAlbumeRecycler_view), 0, false);
        // After artist then album, the songs screen shows; its two backs give AlbumsFragment, then
        // ArtistFragment.
        screens.add(screen(main));
        back(main, screens);
        back(main, screens);
        drawerEntry(main, 3);
        touch(main.findViewById(R.id.allFolderRecycler_view), 0, false);
        screens.add(screen(main));
        back(main, screens);
        drawerEntry(main, 4);
        touch(main.findViewById(R.id.playlistcRecycler_view), 0, false);
        tap(main.findViewById(R.id.rippleDone));
        screens.add(screen(main));
        back(main, screens);
        back(main, screens);
        assertEquals(Arrays.asList("SongsFragment", "SongsFragment", "AlbumsFragment", "ArtistFragment",
                "FolderSongsFragment", "FolderListFragment",
                "AddSongToPlaylistFragment", "PlaylistSongsFragment", "PlaylistFragment"), screens);

        drawerEntry(main, 2);
        touch(main.findViewById(R.id.allAlbumeRecycler_view), 0, false);
        back(main, screens);
        // An album opened from the albums drawer entry returns straight to AlbumsFragment.
        assertEquals("AlbumsFragment", screens.get(screens.size() - 1));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Back on that drawer root finishes the activity instead of changing the screen.
        assertTrue(main.isFinishing());
    }
}
