/*
 * Reads the Android MediaStore through the context's ContentResolver and turns each cursor row
 * into Playlist, Artist, Album or Song objects. Artists, albums, album songs and filtered songs
 * are read in two passes into one list. The first pass reads the external volume, only when
 * AppUtils.isSdCardMounted reports it. The second always reads the internal volume, so each part
 * is sorted on its own and external rows come before internal ones. Playlists and playlist members
 * come only from the external volume. Album art is given as a URI string made by appending an
 * album id to the volume's albumart base URI, and song titles are display names with their last
 * extension removed.
 */
package zenvitec.musicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.AudioColumns;

import java.util.ArrayList;

/**
 * Holds only static methods and no state, so each call queries the provider afresh and returns a
 * new list.
 */
public final class MediaLibrary {

    /**
     * Each playlist's numeric _ID becomes a decimal string, e.g. 42 becomes "42", paired with its
     * NAME. With no selection and no sort order, every external playlist is returned in the
     * provider's default order. Failures are printed, and the playlists read before them are
     * returned.
     */
    static ArrayList<Playlist> getPlaylists(Context context) {
        ArrayList<Playlist> list = new ArrayList<>();
        try {
            final String[] cursor_cols = new String[]{
                    MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.Playlists.NAME
            };
            final String where = null;
            final String whereVal[] = null;

            final String orderBy = null;

            // A null result from query makes getCount throw, and the catch then returns the list
            // as it stands, here empty.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cursor_cols, where, whereVal, orderBy);
            System.out.println("Count Play list " + cursor.getCount() + "................");
            while (cursor.moveToNext()) {
                list.add(new Playlist(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID))), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME))));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one Artist per row, external rows first, each with its _ID narrowed to int and its
     * NUMBER_OF_ALBUMS count. Any failure is printed, and the artists collected before it are
     * returned.
     */
    static ArrayList<Artist> getArtists(Context context) {
        ArrayList<Artist> artistsArrayList = new ArrayList<>();
        try {
            final String[] COLUMNS = new String[]{
                    Artists._ID, Artists.ARTIST, Artists.NUMBER_OF_ALBUMS
            };
            final String WHERE = null;
            final String WHERE_VAL[] = null;
            // The provider sorts within each query, so names ascend inside the external part and
            // inside the internal part, not across the joined list.
            final String ORDER_BY = Artists.ARTIST + " ASC";
            if (AppUtils.isSdCardMounted()) {
                ContentResolver externalContentResolver = context.getContentResolver();
                Cursor artistCursor = externalContentResolver.query(Artists.EXTERNAL_CONTENT_URI, COLUMNS, WHERE, WHERE_VAL, ORDER_BY);
                System.out.println("Artist List " + artistCursor.getCount());
                while (artistCursor.moveToNext()) {
                    String artistName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Artists.ARTIST));
                    int artistId = (int) (artistCursor.getLong(artistCursor.getColumnIndexOrThrow(Artists._ID)));
                    int album = artistCursor.getInt(artistCursor.getColumnIndexOrThrow((Artists.NUMBER_OF_ALBUMS)));
                    // Every artist from this volume gets the same albumart base URI with no id
                    // appended, unlike albums and songs.
                    String contentUri = "content://media/external/audio/albumart";
                    Uri artWorkUri = Uri.parse(contentUri);
                    Artist artist = new Artist(artistId, artistName, album, artWorkUri.toString());
                    artistsArrayList.add(artist);

                }
                artistCursor.close();
            } else {
                System.out.println("Sd card is not available");
            }
            // This pass runs whether or not the external one ran, so an artist present on both
            // volumes appears once per volume.
            ContentResolver internalContentResolver = context.getContentResolver();
            Cursor artistCursor = internalContentResolver.query(Artists.INTERNAL_CONTENT_URI, COLUMNS, WHERE, WHERE_VAL, ORDER_BY);
            System.out.println("Artist List " + artistCursor.getCount());
            while (artistCursor.moveToNext()) {
                String artistName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Artists.ARTIST));
                int artistId = (int) (artistCursor.getLong(artistCursor.getColumnIndexOrThrow(Artists._ID)));
                int album = artistCursor.getInt(artistCursor.getColumnIndexOrThrow((Artists.NUMBER_OF_ALBUMS)));
                // Rows from this pass point at the internal volume's albumart base.
                String contentUri = "content://media/internal/audio/albumart";
                Uri artWorkUri = Uri.parse(contentUri);
                Artist artist = new Artist(artistId, artistName, album, artWorkUri.toString());
                artistsArrayList.add(artist);

            }
            artistCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return artistsArrayList;
    }

    /**
     * Lists the albums of one artist, or every album when artistId is -1, with external rows
     * before internal ones. Each album id is narrowed to int, and its art URI is the albumart base
     * plus that id. Failures are printed, and the albums gathered so far are returned.
     */
    static ArrayList<Album> getAlbumsForArtist(Context context, int artistId) {
        ArrayList<Album> albumArrayList = new ArrayList<>();
        try {
            String[] COLUMS = new String[]{
                    Albums._ID, Albums.ALBUM, Albums.ARTIST, Albums.ALBUM_ART, Albums.NUMBER_OF_SONGS
            };
            String where = null;
            String whereVal[] = null;
            // The id is bound to the ? placeholder rather than joined into the text, e.g. artistId
            // 5 gives the selection artist_id=? with ["5"]; -1 leaves both null, so no filter
            // applies.
            if (artistId != -1) {
                where = Albums.ARTIST_ID + "=?";
                whereVal = new String[]{String.valueOf(artistId)};
            }
            final String ORDER_BY = Albums.ALBUM + " ASC";
            if (AppUtils.isSdCardMounted()) {
                ContentResolver externalContentResolver = context.getContentResolver();
                Cursor artistCursor = externalContentResolver.query(Albums.EXTERNAL_CONTENT_URI, COLUMS, where, whereVal, ORDER_BY);
                System.out.println("Albume List " + artistCursor.getCount());
                while (artistCursor.moveToNext()) {
                    String albumName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Albums.ALBUM));
                    long albumId = artistCursor.getLong(artistCursor.getColumnIndexOrThrow(Albums._ID));
                    String artistName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Albums.ARTIST));
                    int songs = artistCursor.getInt(artistCursor.getColumnIndexOrThrow(Albums.NUMBER_OF_SONGS));
                    String contentUri = "content://media/external/audio/albumart";
                    Uri artWorkUri = Uri.parse(contentUri);
                    Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumId);
                    System.out.println("Albums Id " + albumId + " Albums Name " + albumName);
                    albumArrayList.add(new Album((int) (albumId), albumName, artistName, albumArtUri.toString(), songs));
                }
                artistCursor.close();
            } else {
                System.out.println("Sd card is not available");
            }
            // The same selection and arguments are reused, so both volumes are filtered by the
            // same artist.
            ContentResolver internalContentResolver = context.getContentResolver();
            Cursor artistCursor = internalContentResolver.query(Albums.INTERNAL_CONTENT_URI, COLUMS, where, whereVal, ORDER_BY);
            System.out.println("Albume List " + artistCursor.getCount());
            while (artistCursor.moveToNext()) {
                String albumName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Albums.ALBUM));
                long albumId = artistCursor.getLong(artistCursor.getColumnIndexOrThrow(Albums._ID));
                String artistName = artistCursor.getString(artistCursor.getColumnIndexOrThrow(Albums.ARTIST));
                int songs = artistCursor.getInt(artistCursor.getColumnIndexOrThrow(Albums.NUMBER_OF_SONGS));
                String contentUri = "content://media/internal/audio/albumart";
                Uri artWorkUri = Uri.parse(contentUri);
                Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumId);
                System.out.println("Albums Id " + albumId + " Albums Name " + albumName);
                albumArrayList.add(new Album((int) (albumId), albumName, artistName, albumArtUri.toString(), songs));
            }
            artistCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumArrayList;
    }

    /**
     * Returns only rows whose IS_MUSIC is non-zero, limited to one album unless albumId is -1,
     * ordered by display name within each volume. Each Song gets the row's _ID as an int, the
     * trimmed title, the artist, the DATA file path and an album-art URI built from the row's
     * ALBUM_ID.
     */
    static ArrayList<Song> getSongsInAlbum(Context context, int albumId) {
        ArrayList<Song> songArrayList = new ArrayList<>();
        try {


            final String[] COLUMNS = new String[]{
                    AudioColumns._ID,
                    AudioColumns.ALBUM_ID,
                    AudioColumns.ALBUM,
                    AudioColumns.ARTIST,
                    AudioColumns.DISPLAY_NAME,
                    AudioColumns.DATA
            };
            String WHERE = AudioColumns.IS_MUSIC + " != 0";
            String WHERE_VALUES[] = null;
            // The album clause is appended to the music test, e.g. albumId 7 gives is_music != 0
            // AND album_id=? with ["7"].
            if (albumId != -1) {
                WHERE += " AND " + AudioColumns.ALBUM_ID + "=?";
                WHERE_VALUES = new String[]{String.valueOf(albumId)};
            }
            final String ORDER_BY = AudioColumns.DISPLAY_NAME + " ASC";
            if (AppUtils.isSdCardMounted()) {
                System.out.println("Sd Card is available");
                ContentResolver externalContentResolver = context.getContentResolver();
                Cursor musicCursor = externalContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, WHERE, WHERE_VALUES, ORDER_BY);

                System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
                while (musicCursor.moveToNext()) {

                    String displayName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                    long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns._ID));
                    System.out.println(id);
                    long albumeId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                    System.out.println("Albums Id External ..." + albumeId);
                    String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                    String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                    String contentUri = "content://media/external/audio/albumart";
                    Uri artWorkUri = Uri.parse(contentUri);
                    // The art URI comes from the song's own album id, not from the albumId
                    // argument, so it is also set when albumId is -1.
                    Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumeId);

                    // Only the text from the last dot on is cut: "track.mp3" becomes "track" and
                    // "a.b.flac" becomes "a.b". A name whose only dot is first, like ".hidden", is
                    // kept, since lastIndexOf returns 0 and the test needs more than 0.
                    if (displayName.lastIndexOf('.') > 0) {
                        displayName = displayName.substring(0, displayName.lastIndexOf('.'));
                    }
                    songArrayList.add(new Song((int) id, displayName, artist, data, albumArtUri.toString()));
                }
                musicCursor.close();
            } else {
                System.out.println("Sd card is not available");
            }

            // The internal volume is always read, after the external one, so its songs follow the
            // external songs in the list.
            ContentResolver internalContentResolver = context.getContentResolver();
            Cursor musicCursor = internalContentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, COLUMNS, WHERE, WHERE_VALUES, ORDER_BY);
            System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
            while (musicCursor.moveToNext()) {

                String displayName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns._ID));
                System.out.println(id);
                long albumeId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                System.out.println("Albums Id internal ..." + albumeId);
                String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                String contentUri = "content://media/internal/audio/albumart";
                Uri artWorkUri = Uri.parse(contentUri);
                Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumeId);

                if (displayName.lastIndexOf('.') > 0) {
                    displayName = displayName.substring(0, displayName.lastIndexOf('.'));
                }
                songArrayList.add(new Song((int) id, displayName, artist, data, albumArtUri.toString()));
            }
            musicCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception is printed, and the tracks collected so far are returned.
        return songArrayList;
    }

    /**
     * A playlistId of -1 returns an empty list without querying. This method catches nothing, so
     * query failures reach the caller.
     */
    static ArrayList<Song> getSongsInPlaylist(Context context, long playlistId) {
        if (playlistId == -1) return new ArrayList<>();
        ArrayList<Song> songArrayList = new ArrayList<>();
        final String[] COLUMNS = new String[]{
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                AudioColumns.ALBUM_ID,
                AudioColumns.ALBUM,
                AudioColumns.ARTIST,
                AudioColumns.DISPLAY_NAME,
                AudioColumns.DATA
        };
        // Members are read from the external volume's members table for this playlist id, with no
        // mount check first.
        Uri finalPlaylistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        ContentResolver externalContentResolver = context.getContentResolver();
        // Sorting by play_order returns the tracks in the playlist's own order rather than by
        // name.
        Cursor musicCursor = externalContentResolver.query(finalPlaylistUri, COLUMNS, null, null, "play_order");
        System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
        // The loop sits in try so the cursor is closed in finally even when reading a row throws;
        // the exception still reaches the caller.
        try {
            while (musicCursor.moveToNext()) {
                String displayName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                // AUDIO_ID is the track's id in the audio table, not the member row's id, so the
                // Song id matches the ids from the other song queries.
                long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                System.out.println(id);
                long albumeId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                // The external base is used because the members were read from the external
                // volume.
                String contentUri = "content://media/external/audio/albumart";
                Uri artWorkUri = Uri.parse(contentUri);
                Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumeId);
                System.out.println("Album Art Uri" + albumArtUri);
                if (displayName.lastIndexOf('.') > 0) {
                    displayName = displayName.substring(0, displayName.lastIndexOf('.'));
                }
                songArrayList.add(new Song((int) id, displayName, artist, data, albumArtUri.toString()));
            }
        } finally {
            musicCursor.close();
        }
        return songArrayList;
    }

    /**
     * All music rows are read, and songFilter is applied in memory to each Song's songId after
     * the Song is built. Failures are printed, and the songs accepted so far are returned.
     */
    static ArrayList<Song> getFilteredSongs(Context context, SongFilter songFilter) {
        ArrayList<Song> songArrayList = new ArrayList<>();
        try {

            final String[] COLUMNS = new String[]{
                    AudioColumns._ID,
                    AudioColumns.ALBUM_ID,
                    AudioColumns.ALBUM,
                    AudioColumns.ARTIST,
                    AudioColumns.DISPLAY_NAME,
                    AudioColumns.DATA
            };
            // No selection arguments are bound, so every music row on each volume is fetched, and
            // filtering happens on the built Song rather than in the query.
            String WHERE = AudioColumns.IS_MUSIC + " != 0";
            final String ORDER_BY = AudioColumns.DISPLAY_NAME + " ASC";
            if (AppUtils.isSdCardMounted()) {
                System.out.println("Sd Card is available");
                ContentResolver externalContentResolver = context.getContentResolver();
                Cursor musicCursor = externalContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, WHERE, null, ORDER_BY);

                System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
                while (musicCursor.moveToNext()) {

                    String displayName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                    long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns._ID));
                    System.out.println(id);
                    long albumeId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                    System.out.println("Albums Id External ..." + albumeId);
                    String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                    String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                    String contentUri = "content://media/external/audio/albumart";
                    Uri artWorkUri = Uri.parse(contentUri);
                    Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumeId);

                    if (displayName.lastIndexOf('.') > 0) {
                        displayName = displayName.substring(0, displayName.lastIndexOf('.'));
                    }
                    Song song = new Song((int) id, displayName, artist, data, albumArtUri.toString());
                    // A song is kept only when songFilter accepts its songId; rejected rows are
                    // still read and built.
                    if (songFilter.accept(song.songId))
                        songArrayList.add(song);
                }
                musicCursor.close();
            } else {
                System.out.println("Sd card is not available");
            }

            // The internal pass applies the same music test and the same filter.
            ContentResolver internalContentResolver = context.getContentResolver();
            Cursor musicCursor = internalContentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, COLUMNS, WHERE, null, ORDER_BY);
            System.out.println("Songs List " + musicCursor.getCount() + "External Storage");
            while (musicCursor.moveToNext()) {

                String displayName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                long id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns._ID));
                System.out.println(id);
                long albumeId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
                System.out.println("Albums Id internal ..." + albumeId);
                String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
                String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(AudioColumns.DATA));
                String contentUri = "content://media/internal/audio/albumart";
                Uri artWorkUri = Uri.parse(contentUri);
                Uri albumArtUri = ContentUris.withAppendedId(artWorkUri, albumeId);

                if (displayName.lastIndexOf('.') > 0) {
                    displayName = displayName.substring(0, displayName.lastIndexOf('.'));
                }
                Song song = new Song((int) id, displayName, artist, data, albumArtUri.toString());
                if (songFilter.accept(song.songId))
                    songArrayList.add(song);
            }
            musicCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songArrayList;
    }
}
