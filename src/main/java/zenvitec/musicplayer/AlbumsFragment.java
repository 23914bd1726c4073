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

import java.util.ArrayList;
import java.util.Locale;

public final class AlbumsFragment extends android.support.v4.app.Fragment {

    /**
     * These are requested together when storage access is missing on Android 6.0 (M) and later.
     */
    private static String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };
    /**
     * This matches case 1 in onRequestPermissionsResult.
     */
    final int requestCode = 1;
    ArrayList<Album> albums;
    RecyclerView albumList;
    EditText searchBox;
    AlbumAdapter albumAdapter;

    public AlbumsFragment() {
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked. An empty result array counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    // Albums read before access are read again now that the store can be read.
                    albums = MediaLibrary.getAlbumsForArtist(this.e(), getArguments() != null ? getArguments().getInt("artistid", -1) : -1);
                    // The adapter copies albums in its constructor, so it is built only when
                    // albums exists, and only once.
                    if (albumAdapter == null && albums != null) {
                        albumAdapter = new zenvitec.musicplayer.AlbumsFragment.AlbumAdapter();
                    }
                    albumList.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(albumAdapter)));
                    System.out.println("Permission Granted......");
                } else {
                    System.out.println("Permission not Granted.........");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This class deals with backend works and shows UI for Albums fragment.

        View view= LayoutInflater.from(this.e()).inflate(R.layout.albums_fragment, null);

        // Finding out all Ids from ui xml.
        albumList= (RecyclerView) view.findViewById(R.id.allAlbumeRecycler_view);
        albumList.setLayoutManager(new LinearLayoutManager());
        searchBox=(EditText) view.findViewById(R.id.edtAlbumSearch);

        // -1 stays when there are no arguments or no "artistid" entry. Only a real id changes the
        // toolbar title.
        int artistId = -1;
        if (getArguments() != null) {
            artistId = getArguments().getInt("artistid", -1);
            if (artistId != -1) {
                PlayerMainActivity.setToolbarTitle("Artist Songs");
            }
        }
        // If this fails, albums stays null, so no adapter is built below.
        try {
            // Make a list of all albums.
            albums = MediaLibrary.getAlbumsForArtist(this.e(), artistId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Below M no runtime request is made and the list is set up at once. From M on, setup
            // waits for the permission result while storage access is missing.
            if (Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M) {

                // Create a adapter and give albums to this adapter.
                if (albumAdapter == null && albums != null) {
                    albumAdapter = new zenvitec.musicplayer.AlbumsFragment.AlbumAdapter();
                }
                // set adapter to albumList.
                albumList.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(albumAdapter)));
            } else {

                if (!PermissionUtils.hasStoragePermissions(this.e())) {
                    PermissionUtils.dispatchPermissions(this, PERMISSIONS);
                } else {
                    // Create a adapter and give albums to this adapter.
                    if (albumAdapter == null && albums != null) {
                        albumAdapter = new zenvitec.musicplayer.AlbumsFragment.AlbumAdapter();
                    }
                    albumList.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(albumAdapter)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        albumList.addOnItemTouchListener(new RecyclerItemClickListener(this.e(), albumList, new RecyclerItemClickListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                //When an item of the list is clicked.
                Bundle args = new Bundle();
                // Put a albumId in arguments.
                args.putInt("albumid", albums.get(i).albumId);
                // creating a new fragment and giving arguments to that fragment.
                SongsFragment fragment = new SongsFragment();
                fragment.setArguments(args);
               // Show the new fragment.
                mFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, fragment, "AllMusicFragment").commit();
            }

            @Override
            public void onItemLongClick(int position) {

            }
        }));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (albumAdapter != null){
                    // s= Whatever user enter inside the search box.
                    String charText = s.toString();
                    // The adapter's own albums list is the full copy. The fragment's albums list
                    // is the shown one and is rebuilt from that copy on every change. For example,
                    // with "Abbey Road" and "Road Trip", typing " ROAD " trims to "road" and both
                    // stay.
                    AlbumAdapter adapter = albumAdapter;
                    // Convert the user's search string to lowercase.
                    charText = charText.trim().toLowerCase(Locale.getDefault());
                    // Clear the shown albums list
                    albums.clear();
                    if (charText.length() == 0) {
                        // if there is no search string( User has not enterd anything.)
                        // We will add all items back from the adapter's full list.
                        albums.addAll(adapter.albums);
                    } else {
                        // If user has typed something to search.
                        for (Album album:adapter.albums) {
                            // find out albums whose title contains charText.
                            if (album.albumName.toLowerCase(Locale.getDefault()).contains(charText)) {
                                // if charText matches the album title, add it to the shown albums list.
                                albums.add(album);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    final class AlbumAdapter extends RecyclerView.Adapter {
        ArrayList<Album> albums= new ArrayList<>();

        /**
         * The list is copied at creation so that filtering can rebuild from it. Later changes to
         * the fragment's albums do not reach this copy.
         */
        AlbumAdapter() {
            albums.addAll(AlbumsFragment.this.albums);
        }

        @Override
        public final int getItemCount() {
            // This counts the fragment's filtered list, not the full copy, so search results set
            // the row count.
            if (AlbumsFragment.this.albums!=null)
                return AlbumsFragment.this.albums.size();
            else
                return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_list_item, null));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            zenvitec.musicplayer.AlbumViewHolder albumViewHolder = (zenvitec.musicplayer.AlbumViewHolder) viewHolder;
            albumViewHolder.albumName.setText(AlbumsFragment.this.albums.get(i).albumName);
            albumViewHolder.artistName.setText(AlbumsFragment.this.albums.get(i).artistName);
            albumViewHolder.songCount.setText(AlbumsFragment.this.albums.get(i).songCount + " Songs");
        }
    }

    // Requests with code 1, whose result onRequestPermissionsResult handles.
    void handlePermissions(String[] permissions) {
        requestPermissions(permissions, requestCode);
    }
}
