package zenvitec.musicplayer;

final class NavigationDrawerFragment$2 implements Runnable {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragment$2(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // drawerToggle must be assigned by the time this runs.
        fragment.drawerToggle.a();
    }
}
