/*
 * Extends the support drawer toggle so the activity's options menu is invalidated whenever the
 * drawer opens or closes. On the first open it also stores the learned flag through
 * NavigationDrawerFragment.saveSetting, under the same key that onCreate reads.
 */
package zenvitec.musicplayer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

// Drawer toggle that remembers once the user has opened the drawer
final class NavigationDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar);
        this.fragment = fragment;
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        // isAdded skips the work once the fragment is detached, when getActivity would give no
        // activity to update.
        if (fragment.isAdded()) {
            if (!fragment.userLearnedDrawer) {
                fragment.userLearnedDrawer = true;
                NavigationDrawerFragment.saveSetting(fragment.getActivity(), "navigation_drawer_learned", "true");
            }
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        if (fragment.isAdded()) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
