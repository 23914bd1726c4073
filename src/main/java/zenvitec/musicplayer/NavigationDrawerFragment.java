/*
 * Builds the navigation drawer's menu list and relays selections to the hosting activity, which
 * must implement OnItemClickListener. Clicks in the list come back through onItemClick into
 * selectItem, which records the position, closes the drawer, notifies the activity and highlights
 * the row. The activity must call setUp after its layout exists, because setUp creates the drawer
 * toggle that onConfigurationChanged and DrawerToggleSync use. The selected position survives
 * recreation through saved instance state, while whether the user has ever opened the drawer is
 * kept in shared preferences.
 */
package zenvitec.musicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Set only when onCreate receives saved state; setUp then skips opening the drawer
     * automatically.
     */
    boolean fromSavedInstanceState;
    private int currentPosition = 0;
    View drawerView;
    DrawerLayout drawerLayout;
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Loaded from preferences in onCreate and set to true by NavigationDrawerToggle on the first
     * open.
     */
    boolean userLearnedDrawer;
    private OnItemClickListener callbacks;

    public NavigationDrawerFragment() {
    }

    /**
     * Values are stored as strings in the app's private preferences file; apply writes to disk
     * asynchronously, but the new value is visible to later reads right away.
     */
    public static void saveSetting(Context context, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * Called by the activity once its layout exists. Keeps the drawer view and layout, makes the
     * toggle the drawer's listener, and opens the drawer on a first run.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, android.support.v7.widget.Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, toolbar);
        // A user who has never opened the drawer sees it open once, unless state was restored.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            drawerLayout.openDrawer(drawerView);
        }
        drawerLayout.post(new DrawerToggleSync(this));
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
        // The flag is stored as the text "true" or "false"; Boolean.valueOf gives false for any
        // other text, and a missing key defaults to "false".
        userLearnedDrawer = Boolean.valueOf(sharedPrefs.getString("navigation_drawer_learned", "false"));

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // List order fixes the position passed to onItemClick, so reordering changes what each
        // index means to the activity.
        ArrayList<DrawerItem> data = new ArrayList<>();
        data.add(new DrawerItem("All Music", R.drawable.songs_icon));
        data.add(new DrawerItem("Artists", R.drawable.artist_icon));
        data.add(new DrawerItem("Albums", R.drawable.albums_icon));
        data.add(new DrawerItem("Folder", R.drawable.folder_icon));
        data.add(new DrawerItem("Playlist", R.drawable.playlist_icon));
        data.add(new DrawerItem("Player Theme", R.drawable.skin_icon));
        data.add(new DrawerItem("Favorite", R.drawable.ic_menu_fav));
        data.add(new DrawerItem("Setting", R.drawable.setting_icon));
        data.add(new DrawerItem("More Apps", R.drawable.more_app_icon));
        data.add(new DrawerItem("Rate Us", R.drawable.rateus_icon));
        data.add(new DrawerItem("Exit", R.drawable.exit_icon));

        DrawerAdapter adapter = new DrawerAdapter(data);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // Runs on every view creation, so the activity gets onItemClick for the restored position,
        // or 0 on a fresh start, each time. drawerLayout may still be null here, which selectItem
        // tolerates.
        selectItem(currentPosition);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails, and attachment aborts, when the activity does not implement
            // OnItemClickListener.
            callbacks = (OnItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps selectItem from calling into a detached activity.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        android.support.v7.app.ActionBarDrawerToggle actionBarDrawerToggle = this.drawerToggle;
        // drawerToggle is created in setUp, so this relies on setUp having run before any
        // configuration change. Without a custom up indicator, the theme's indicator is reloaded
        // so it matches the new configuration.
        if (!actionBarDrawerToggle.mHasCustomUpIndicator) {
            actionBarDrawerToggle.mHomeAsUpIndicator = actionBarDrawerToggle.getThemeUpIndicator();
        }
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    private void selectItem(int position) {
        currentPosition = position;
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(NavigationDrawerFragment.this.drawerView);
        }
        OnItemClickListener onItemClickListener = this.callbacks;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
        ((DrawerAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
    }

    @Override
    public final void onItemClick(int position) {
        selectItem(position);
    }
}
