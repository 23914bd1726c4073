/*
 * Shows the device's artists in a searchable list and opens an AlbumsFragment for the tapped
 * artist. On Android M and later, onCreateView first checks storage permissions; if they are
 * missing it requests them and leaves loading to onRequestPermissionsResult, while older versions
 * load at once. Both paths fill the shared artists list from MediaLibrary and create ArtistAdapter
 * at most once, wrapped in alpha and scale animation adapters. ArtistAdapter filters artists in
 * place against a snapshot of the full list, and the click handler reads from that same filtered
 * list, so a tap maps to the row shown.
 */
package zenvitec.musicplayer;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.Locale;

public final class ArtistFragment extends android.support.v4.app.Fragment {

    RecyclerView recyclerView;
    /**
     * Holds the rows currently shown; filter() rewrites it in place, so it matches what the list
     * displays.
     */
    ArrayList<Artist> artists;
    ArtistAdapter artistAdapter;
    /**
     * Code 1 marks this fragment's own permission request; onRequestPermissionsResult hands
     * results with any other code to super.
     */
    final int requestCode = 1;
    /**
     * Requested together; RECORD_AUDIO is asked for alongside the two storage permissions.
     */
    private static String[] storagePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    EditText searchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(e()).inflate(R.layout.artist_fragment, null);

        recyclerView = v.findViewById(R.id.allArtistRecycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        searchField = v.findViewById(R.id.edtArtistSearch);
        PlayerMainActivity.setToolbarTitle(getResources().getString(R.string.artist));

        // Any exception during setup is printed, and the view is still returned in whatever state
        // setup reached.
        try {
            // Runtime permission checks exist only from Android M; earlier versions grant
            // permissions at install, so the else branch loads directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.hasStoragePermissions(e())) {

                    //********************************permission granted for accessing storage v>23**************************************

                    try {
                        // A failure here is printed and leaves artists as it was (null on first
                        // creation), so no adapter is built below.
                        artists = MediaLibrary.getArtists(e());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is created once per fragment instance, and only after artists
                    // has loaded; a recreated view reuses the existing adapter and its snapshot.
                    if (artistAdapter == null) {
                        if (artists != null)
                            artistAdapter = new ArtistAdapter();

                    }
                    recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(artistAdapter)));
                } else {
                    //*****************************take necessary permissions to read and write to external storage***********************************
                    PermissionUtils.dispatchPermissions(this, storagePermissions);

                }


                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(e(), recyclerView,
                        new RecyclerItemClickListener.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                // The row view is cast to RippleView, so the row layout's root
                                // must be one; navigation waits until the ripple finishes.
                                RippleView rippleView = (RippleView) view;
                                rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                                    @Override
                                    public void onComplete(RippleView ripple) {
                                        Bundle data = new Bundle();
                                        // position indexes the filtered artists list, so it
                                        // matches the row shown while a search is active.
                                        data.putInt("artistid", artists.get(position).artistId);
                                        AlbumsFragment albumsFragment = new AlbumsFragment();
                                        albumsFragment.setArguments(data);

                                        // Replaces whatever is in R.id.container, using slide
                                        // animations and the tag "AlbumsFragment"; no back-stack
                                        // entry is added.
                                        mFragmentManager.beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                                                .replace(R.id.container, albumsFragment, "AlbumsFragment")
                                                .commit();
                                    }
                                });
                            }

                            @Override
                            public void onItemLongClick(int position) {

                            }
                        }));

                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The adapter is null until artists load, so typing before then is
                        // ignored.
                        if (artistAdapter != null) {
                            // Surrounding spaces are trimmed, so " rock " filters the same way as
                            // "rock".
                            artistAdapter.filter(charSequence.toString().trim());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                // Same loading, adapter, click and search setup as the M-and-later branch, without
                // a permission check.
                try {
                    artists = MediaLibrary.getArtists(e());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (artistAdapter == null) {
                    if (artists != null)
                        artistAdapter = new ArtistAdapter();

                }
                recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(artistAdapter)));
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(e(), recyclerView,
                        new RecyclerItemClickListener.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                RippleView rippleView = (RippleView) view;
                                rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                                    @Override
                                    public void onComplete(RippleView ripple) {
                                        Bundle data = new Bundle();
                                        data.putInt("artistid", artists.get(position).artistId);
                                        AlbumsFragment albumsFragment = new AlbumsFragment();
                                        albumsFragment.setArguments(data);

                                        mFragmentManager.beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                                                .replace(R.id.container, albumsFragment, "AlbumsFragment")
                                                .commit();
                                    }
                                });
                            }

                            @Override
                            public void onItemLongClick(int position) {

                            }
                        }));

                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (artistAdapter != null) {
                            artistAdapter.filter(charSequence.toString().trim());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the default handling.
        if (requestCode != this.requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first result decides; the other permissions may still be denied. The click and
        // search listeners were already attached in onCreateView, so only the list and adapter are
        // set up here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                artists = MediaLibrary.getArtists(e());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (artistAdapter == null) {
                if (artists != null)
                    artistAdapter = new ArtistAdapter();

            }
            recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(artistAdapter)));
            System.out.println("Permission Granted......");
        } else {
            System.out.println("Permission not Granted.........");
        }
    }

    final class ArtistAdapter extends RecyclerView.Adapter {
        ArrayList<Artist> allArtists = new ArrayList<>();

        ArtistAdapter() {
            // Takes a snapshot of the full list for filter() to restore from; artists must be
            // non-null here, which every place that constructs the adapter checks.
            allArtists.addAll(artists);
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, not the snapshot.
            if (artists != null)
                return artists.size();

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View artistView = inflater.inflate(R.layout.artist_list_item, null);
            ArtistRowViewHolder viewHolder = new ArtistRowViewHolder(artistView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ArtistRowViewHolder artistViewHolder = (ArtistRowViewHolder) holder;
            artistViewHolder.artistName.setText(artists.get(position).artistName);
            // For example, an albumCount of 3 shows "3 Albums".
            artistViewHolder.albumCount.setText(artists.get(position).albumCount + " Albums");
        }

        void filter(String charText) {
            // The query and each name are both lower-cased with the default locale, so the match
            // ignores case.
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is cleared and refilled in place, so the fragment's artists field and this
            // adapter keep sharing one list.
            artists.clear();
            // An empty query restores every artist from the snapshot; otherwise a name is kept
            // when it contains the query anywhere, so "bea" keeps "The Beatles".
            if (charText.length() == 0) {
                artists.addAll(allArtists);
            } else {
                for (Artist artist : allArtists) {
                    if (artist.artistName.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        artists.add(artist);
                    }
                }
            }
            // notify the adapter's observers that the data changed
            notifyDataSetChanged();
        }
    }

    // Requests with code 1, whose result onRequestPermissionsResult handles.
    void handlePermissions(String[] permissions) {
        requestPermissions(permissions, requestCode);
    }
}
