/*
 * Shows a selectable list of the music entries in external storage (when the card is mounted) and
 * in internal storage, and adds the chosen ones to one playlist. onCreateView reads the playlist
 * id and the ids already in that playlist from the arguments. LoadSongsTask then fills the shared
 * songs list off the main thread and installs SongSelectAdapter. Taps in the adapter flip each
 * Song's selected flag and show or hide the done button. Pressing it runs AddSongsTask, which
 * inserts the selected songs not yet present and then swaps in PlaylistSongsFragment for the same
 * playlist. The songs list is the state every part reads and writes, and its index is the adapter
 * position.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.andexert.library.RippleView;

import java.util.ArrayList;

public class AddSongToPlaylistFragment extends android.support.v4.app.Fragment {
    RecyclerView songRecyclerView;
    /**
     * Filled once by loadSongs, with external entries first and internal ones after. Its index is
     * the adapter position, and each Song's selected flag is the selection that the done button
     * and AddSongsTask read.
     */
    ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set to the music-only filter inside loadSongs. selectionArgs stays null because that filter
     * has no placeholders.
     */
    String selection = null;
    String[] selectionArgs = null;
    SongSelectAdapter adapter;
    RippleView doneButton;
    /**
     * Audio ids already in the playlist, from the "songids" argument. AddSongsTask skips these so
     * a song is not inserted twice; when the argument is absent this is null and nothing is
     * skipped.
     */
    int[] songIds;
    /**
     * Playlist to add to, from "playlistid". It is -1 when that key is missing and stays 0 when
     * the fragment has no arguments at all.
     */
    int playlistId;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = e();
        View fragment = LayoutInflater.from(context).inflate(zenvitec.musicplayer.R.layout.addsongtoplaylist_fragment, null);
        songRecyclerView = (RecyclerView) fragment.findViewById(zenvitec.musicplayer.R.id.allAudioSongRecycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager();
        songRecyclerView.setLayoutManager(linearLayoutManager);
        doneButton = (RippleView) fragment.findViewById(zenvitec.musicplayer.R.id.rippleDone);
        // Arguments are read before the load starts, so the done handler and AddSongsTask both see
        // the ids.
        Bundle arg = getArguments();
        if (arg != null) {
            songIds = arg.getIntArray("songids");
           playlistId=arg.getInt("playlistid",-1);
        }
        // Runs loadSongs off the main thread. The adapter is only attached in onPostExecute, so
        // until then the list shows nothing.
        new LoadSongsTask().execute();
        doneButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            /**
             * Called when done button is clicked
             */
            @Override
            public final void onComplete(RippleView rippleView) {
                // The done action proceeds only if at least one Song has selected set, and the
                // loop stops at the first one found. With nothing selected, the press does
                // nothing.
                boolean atLeastOneItemSelected = false;
                for (int i = 0; i < songs.size(); i++) {
                    System.out.println("listSong is Checked [" + i + "]" + songs.get(i).selected);
                    if (songs.get(i).selected) {
                        atLeastOneItemSelected = true;
                        break;
                    }
                }

                if (atLeastOneItemSelected) {
                    new AddSongsTask().execute();
                }
            }
        });
        return fragment;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Appends to songs rather than replacing it. Both queries ask MediaStore for the same six
     * columns sorted by display name, and each row becomes one Song.
     */
    private void loadSongs() {
        String audioColums[] = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA};
        // IS_MUSIC != 0 keeps only rows the media store flags as music.
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // The external store is queried only when the card is mounted, while the internal store
        // below is always queried. The list therefore holds external rows first and internal rows
        // after, each group sorted by name on its own.
        if (AppUtils.isSdCardMounted()) {
            System.out.println("Sd Card is available");
            Context context = e();
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";
            Cursor musicCursor = contentResolver.query(uri, audioColums, selection, selectionArgs, sortOrder);
            System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
            while (musicCursor.moveToNext()) {
                String songName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                System.out.println(id);
                long albumid = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                // Album art is addressed by appending the album id to the album-art base URI, so
                // album id 7 gives a URI ending in /7. The string is stored on the Song for
                // Picasso to load later.
                Uri album = ContentUris.withAppendedId(sArtworkUri, albumid);
                // The extension is cut at the last dot, so "track.mp3" becomes "track" and
                // "a.b.mp3" becomes "a.b". A name whose only dot is at index 0, like ".mp3", is
                // kept whole because the index must be above 0.
                int fileExtensionIndex = songName.lastIndexOf('.');
                if (fileExtensionIndex > 0) {
                    songName = songName.substring(0, fileExtensionIndex);
                }
                // The long media id is narrowed to int for Song, which is the form compared
                // against songIds and inserted by AddSongsTask.
                songs.add(new Song((int) id, songName, artist, path, album.toString()));

            }
            musicCursor.close();
        } else {
            System.out.println("Sd card is not available");
        }
        // The internal store is read the same way, with its own album-art base.
        Context context = e();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";
        Cursor musicCursor = contentResolver.query(uri, audioColums, selection, selectionArgs, sortOrder);
        System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
        while (musicCursor.moveToNext()) {
            String songName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            System.out.println(id);
            long albumid = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            String path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            Uri sArtworkUri = Uri.parse("content://media/internal/audio/albumart");
            Uri album = ContentUris.withAppendedId(sArtworkUri, albumid);
            int fileExtensionIndex = songName.lastIndexOf('.');
            if (fileExtensionIndex > 0) {
                songName = songName.substring(0, fileExtensionIndex);
            }
            songs.add(new Song((int) id, songName, artist, path, album.toString()));

        }
        musicCursor.close();
    }

    /**
     * Shows a progress dialog while loadSongs runs in the background, then builds the adapter on
     * the main thread. doInBackground returns TRUE or FALSE, and a FALSE result brings a toast.
     * The adapter is installed either way, holding whatever songs were added before any failure.
     */
    @SuppressLint("StaticFieldLeak")
    final class LoadSongsTask extends AsyncTask {
        ProgressDialog progressDialog;

        public LoadSongsTask() {

        }


        @Override
        public final Object doInBackground(Object[] params) {
            try {
                loadSongs();
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return Boolean.FALSE;
            }
        }


        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // The dialog is created in onPreExecute, which runs on the main thread before
            // doInBackground, so it exists when either later method checks isShowing.
            progressDialog = new ProgressDialog(e());
            progressDialog.setMessage("Wait...");
            progressDialog.show();
        }

        @Override
        public final void onPostExecute(Object result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (Boolean.FALSE.equals(result)) {
                Toast.makeText(songRecyclerView.getContext(), "Songs could not be loaded", Toast.LENGTH_SHORT).show();
            }
            adapter = new SongSelectAdapter();
            // The adapter is wrapped twice, and the outer wrapper is what the RecyclerView holds.
            // SongSelectAdapter still creates and binds every row.
            ScaleInAnimation sectionAdapter = new ScaleInAnimation(new AlphaInAnimationAdapter(adapter));
            songRecyclerView.setAdapter(sectionAdapter);
        }
    }

    /**
     * Binds each Song to a row and toggles its selection on tap. Selection is kept in two places:
     * selectedPositions, keyed by position, and each Song's selected flag. The click handler
     * updates both together; the checkbox follows the flag and the overlay follows
     * selectedPositions.
     */
    final class SongSelectAdapter extends RecyclerView.Adapter {
        /**
         * Holds only the positions currently selected, each mapped to true. A deselect deletes the
         * key, so size() is the number of selected rows.
         */
        SparseBooleanArray selectedPositions = new SparseBooleanArray();

        public SongSelectAdapter() {

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final SongSelectViewHolder songViewHolder = new SongSelectViewHolder(layoutInflater.inflate(zenvitec.musicplayer.R.layout.playlist_select_songitem, null));
            return songViewHolder;
        }

        @SuppressLint("RecyclerView")
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final SongSelectViewHolder holder = (SongSelectViewHolder) viewHolder;
            if (songs.get(position).selected) {
                holder.addToList.setChecked(true);
            } else {
                holder.addToList.setChecked(false);
            }

            // An empty albumArt string shows the blank art drawable directly. Otherwise Picasso
            // loads the stored URI with that same drawable as its placeholder.
            if (songs.get(position).albumArt.equals("")) {
                holder.albumArt.setImageResource(zenvitec.musicplayer.R.drawable.songs_blankart);
            } else {
                com.squareup.picasso.Picasso mPhotoManager = com.squareup.picasso.Picasso.get();
                com.squareup.picasso.RequestCreator request = mPhotoManager.load(songs.get(position).albumArt);
                // placeholder shown while the album art loads
                if (!request.setPlaceholder) {
                    // The placeholder resource id is written straight into the request. These two
                    // checks throw IllegalStateException when the request is marked as having no
                    // placeholder or already holds a placeholder drawable.
                    throw new IllegalStateException("Already explicitly declared as no placeholder.");
                }
                if (request.placeholderDrawable != null) {
                    throw new IllegalStateException("Placeholder image already set.");
                }
                request.placeholderResId = zenvitec.musicplayer.R.drawable.songs_blankart;
                // noFade skips the fade-in, and the null callback means no success or error notice
                // comes back.
                request.noFade().into(holder.albumArt, null);
            }

            holder.titleText.setText(songs.get(position).title);
            holder.artistText.setText(songs.get(position).artist);
            holder.addToList.setChecked(songs.get(position).selected);
            // The overlay is visible only for positions present in selectedPositions.
            holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("WrongConstant")
                @Override
                public final void onClick(View v) {
                    // position is the one captured when this row was bound. notifyItemChanged
                    // rebinds the row, which installs a fresh listener each time.
                    if (selectedPositions.get(position, false)) {
                        selectedPositions.delete(position);
                        songs.get(position).selected = false;
                    } else {
                        selectedPositions.put(position, true);
                        songs.get(position).selected = true;
                    }
                    SongSelectAdapter.this.notifyItemChanged(position);
                    // The done button is shown while at least one row is selected and becomes
                    // GONE, taking no space, when the last one is cleared. adapter refers to this
                    // same instance once LoadSongsTask has set it.
                    if (adapter.selectedPositions.size() > 0) {
                        doneButton.setVisibility(View.VISIBLE);
                    } else {
                        doneButton.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * Copies the selected keys into a list and checks membership. Because only selected keys
         * are stored, the result equals selectedPositions.get(position, false).
         */
        private boolean isSelected(int position) {
            ArrayList selectedItems = new ArrayList(selectedPositions.size());
            for (int i = 0; i < selectedPositions.size(); i++) {
                selectedItems.add(selectedPositions.keyAt(i));
            }
            return selectedItems.contains(position);
        }

        @Override
        public final int getItemCount() {
            if (songs != null) {
                return songs.size();
            }
            return 0;
        }


    }

    /**
     * Inserts each selected song not already in the playlist, placing it at the end of the current
     * play order, then opens the playlist's song list. An insert that throws sets failed, and the
     * loop goes on to the next song, so one bad row does not stop the rest.
     */
    @SuppressLint("StaticFieldLeak")
    final class AddSongsTask extends AsyncTask{
        // Set when a song's insert fails; onPostExecute then tells the user.
        boolean failed;

        public AddSongsTask() {

        }

        @Override
        public final Object doInBackground(Object[] params) {
            addSongsToPlaylist();
            return null;
        }

		private void addSongsToPlaylist() {
			try {
	            for (int i = 0; i < songs.size(); i++) {
	                if (songs.get(i).selected) {
	                    boolean exitFlag = false;
	                    // A song whose id appears in songIds is skipped. With songIds null, every
	                    // selected song is inserted.
	                    if (songIds != null) {
	                        for (int j = 0; j < songIds.length; j++) {
	                            if (songs.get(i).songId == songIds[j]) {
	                                exitFlag = true;
	                                break;
	                            }
	                        }
	                    }
	                    if (exitFlag) {
	                        continue;
	                    }
	                    try {
	                        Context context = e();
	                        ContentResolver resolver = context.getContentResolver();
	                        // Members URI of the playlist on the external volume, built from
	                        // playlistId.
	                        Uri mUri=MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
	                            String[] projection = new String[]
							            {
							                MediaStore.Audio.Playlists.Members.PLAY_ORDER, // 0
							            };
	                            int base = 0;
	                            // Sorting PLAY_ORDER descending puts the highest order first, and
	                            // base is one past it: existing orders 0, 1 and 4 give base 5. An
	                            // empty playlist or a null cursor leaves base at 0. The query runs
	                            // once per song, so each insert sees the one before it and the
	                            // orders keep rising.
	                            Cursor cursor = resolver.query(mUri, projection, null, null,
	                                    MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
	                            if (cursor != null) {
	                                if (cursor.moveToFirst()) {
	                                    base = cursor.getInt(0) + 1;
	                                }
	                                cursor.close();
	                            }
	                            
	                            String audioId=String.valueOf(songs.get(i).songId);
	                            
	                            ContentValues values = new ContentValues();
	                            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
	                            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base));
	                            // The returned URI is not used. Only an exception thrown here or
	                            // above marks failed.
	                            resolver.insert(mUri, values);
	                      
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        failed = true;
	                    }

	                }
	            }
	        } catch (java.lang.ArrayIndexOutOfBoundsException exp) {
	            exp.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}

        /**
         * Runs on the main thread after the inserts. It shows a toast if any insert failed, then
         * replaces this fragment in R.id.container with PlaylistSongsFragment for the same
         * playlistid, using slide animations. The new fragment is shown even when some inserts
         * failed.
         */
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (failed) {
                Toast.makeText(songRecyclerView.getContext(), "Some songs could not be added", Toast.LENGTH_SHORT).show();
            }
            Bundle sendBundle = new Bundle();
            sendBundle.putInt("playlistid", playlistId);
            PlaylistSongsFragment fragment = new PlaylistSongsFragment();
            fragment.setArguments(sendBundle);
            AddSongToPlaylistFragment.this.mFragmentManager.beginTransaction().setCustomAnimations(zenvitec.musicplayer.R.anim.slide_in,
                    zenvitec.musicplayer.R.anim.slide_out).replace(zenvitec.musicplayer.R.id.container, fragment, "PlaylistMusicFragment").commit();
        }

    }
}
