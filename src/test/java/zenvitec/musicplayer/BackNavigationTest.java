package zenvitec.musicplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BackNavigationTest extends PlayerTestBase {

    /** Picks a drawer entry as a tap on its row does. */
    static void drawer(Activity activity, int entry) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigation_drawer)).getChildAt(0)).getChildAt(entry).performClick();
        idle();
    }

    /** Touches the middle of a list's row (lists whose rows react to touches, not clicks). */
    static void touchRow(Activity activity, int listId, int index) {
        idle();
        View list = activity.findViewById(listId);
        View row = ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(index);
        int[] at = new int[2], rowAt = new int[2];
        list.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        float x = rowAt[0] - at[0] + row.getWidth() / 2f, y = rowAt[1] - at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(400);
    }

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
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        PlayerMainActivity main = startPlayer();
        View fullPlayer = main.findViewById(R.id.reltiveFullPlayer);
        main.findViewById(R.id.relBottomPlayerBar).performClick();
        assertEquals(View.VISIBLE, fullPlayer.getVisibility());
        List<String> screens = new ArrayList<>();
        back(main, screens);
        assertEquals(View.GONE, fullPlayer.getVisibility());

        drawer(main, 1);
        touchRow(main, R.id.allArtistRecycler_view, 0);
        touchRow(main, R.id.allAlbumeRecycler_view, 0);
        screens.add(screen(main));
        back(main, screens);
        back(main, screens);
        drawer(main, 3);
        touchRow(main, R.id.allFolderRecycler_view, 0);
        screens.add(screen(main));
        back(main, screens);
        drawer(main, 4);
        touchRow(main, R.id.playlistcRecycler_view, 0);
        tap(main.findViewById(R.id.rippleDone));
        screens.add(screen(main));
        back(main, screens);
        back(main, screens);
        assertEquals(Arrays.asList("AllSongsFragment2", "AllSongsFragment2", "AlbumsFragment", "ArtistFragment",
                "FolderSongsFragment", "FolderListFragment",
                "AddSongToPlaylistFragment", "AllSongsFragment", "PlaylistFragment"), screens);

        drawer(main, 2);
        touchRow(main, R.id.allAlbumeRecycler_view, 0);
        back(main, screens);
        assertEquals("AlbumsFragment", screens.get(screens.size() - 1));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
