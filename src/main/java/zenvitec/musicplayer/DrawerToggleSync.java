/*
 * Runnable posted to the drawer layout so the fragment's toggle syncs its indicator on a later
 * turn of the UI thread.
 */
package zenvitec.musicplayer;

final class DrawerToggleSync implements Runnable {
    final NavigationDrawerFragment fragment;

    DrawerToggleSync(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.drawerToggle.syncState();
    }
}
