package zenvitec.musicplayer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Static helpers for checking runtime permissions and passing permission results to the fragment
 * that requested them.
 */
public final class PermissionUtils {
    /**
     * Check if the app has permissions.
     *
     * @param context Context to use for app permissions.
     * @return false if the app doesn't have all the necessary permissions.
     */
    static boolean hasStoragePermissions(Context context) {
        // True only when all three are granted, so the audio-recording permission also gates
        // storage access.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };

        return hasAllPermissions(context, permissions);
    }

    /**
     * Check if the app has all the requested permissions.
     *
     * @param context     Context to use for app permissions.
     * @param permissions The permissions to check for.
     * @return false if the app doesn't have all the necessary permissions.
     */
    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. An empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Calls handlePermissions on the first listed fragment type that matches. Any other object,
     * including null, is ignored.
     */
    static void dispatchPermissions(Object writingFragment, String... permissions) {
        if (writingFragment instanceof SongsFragment) {
            ((SongsFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof FavoritesFragment) {
            ((FavoritesFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof AlbumsFragment) {
            ((AlbumsFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof PlaylistFragment) {
            ((PlaylistFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof ArtistFragment) {
            ((ArtistFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof FolderSongsFragment) {
            ((FolderSongsFragment) writingFragment).handlePermissions(permissions);
        } else if (writingFragment instanceof FolderListFragment) {
            ((FolderListFragment) writingFragment).handlePermissions(permissions);
        }
    }
}
