package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media"), kept in SQLite. Answers
 * content://media/{external,internal}/audio/media[/id], audio/albums[/id], audio/artists[/id],
 * audio/playlists[/id] and audio/playlists/id/members; each volume has its own tables. Albums and
 * artists are views grouping the music rows, members are joined with their songs' columns.
 */
public class MediaProvider extends ContentProvider {
	private static final String AUDIO = "_data, title, _display_name, artist, album, album_id, artist_id, is_music,"
			+ " is_ringtone, is_notification, is_alarm, _size, mime_type, duration";
	private static final List<String> KINDS = Arrays.asList("media", "albums", "artists", "playlists");
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Rows exist only once inserted through this provider; the platform provider fills its
		// tables by scanning storage.
		helper = new SQLiteOpenHelper(getContext(), "media_store.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String v : new String[]{"external", "internal"}) {
					db.execSQL("CREATE TABLE " + v + "_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
							+ " _display_name TEXT, artist TEXT, album TEXT, album_id INTEGER, artist_id INTEGER,"
							+ " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
							+ " is_alarm INTEGER DEFAULT 0, _size INTEGER, mime_type TEXT, duration INTEGER)");
					db.execSQL("CREATE TABLE " + v + "_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
					db.execSQL("CREATE TABLE " + v + "_playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
					// album_art is always NULL here, where the platform provider gives a path to
					// cached artwork.
					db.execSQL("CREATE VIEW " + v + "_albums AS SELECT album_id AS _id, album, artist, artist_id,"
							+ " NULL AS album_art, COUNT(*) AS numsongs FROM " + v + "_audio WHERE is_music != 0 GROUP BY album_id");
					db.execSQL("CREATE VIEW " + v + "_artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
							+ " AS number_of_albums FROM " + v + "_audio WHERE is_music != 0 GROUP BY artist_id");
					db.execSQL("CREATE VIEW " + v + "_members AS SELECT m.*, a." + AUDIO.replace(", ", ", a.") + " FROM "
							+ v + "_playlist_members m JOIN " + v + "_audio a ON a._id = m.audio_id");
					db.execSQL("CREATE TRIGGER " + v + "_playlist_deleted AFTER DELETE ON " + v + "_playlists BEGIN DELETE FROM "
							+ v + "_playlist_members WHERE playlist_id = old._id; END");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table or view to read, the table to write, and the column and value the path's id
	 * selects (value null for a whole table).
	 */
	private static String[] target(Uri uri) {
		List<String> s = uri.getPathSegments();
		int n = s.size();
		if (n < 3 || !(s.get(0).equals("external") || s.get(0).equals("internal")) || !s.get(1).equals("audio")
				|| !KINDS.contains(s.get(2)))
			throw new IllegalArgumentException("Unknown URI " + uri);
		String v = s.get(0) + "_";
		if (n == 5 && s.get(2).equals("playlists") && s.get(4).equals("members"))
			return new String[]{v + "members", v + "playlist_members", "playlist_id", s.get(3)};
		if (n > 4)
			throw new IllegalArgumentException("Unknown URI " + uri);
		String table = v + (s.get(2).equals("media") ? "audio" : s.get(2));
		return new String[]{table, table, "_id", n == 4 ? s.get(3) : null};
	}

	private static String where(String[] t, String selection) {
		if (t[3] == null)
			return selection;
		return t[2] + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private static String[] args(String[] t, String[] selectionArgs) {
		if (t[3] == null)
			return selectionArgs;
		String[] all = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		all[0] = t[3];
		if (selectionArgs != null)
			System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] t = target(uri);
		Cursor cursor = helper.getReadableDatabase().query(t[0], projection, where(t, selection),
				args(t, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * A new song gets what a device's scanner fills in: the display name from its path, an artist
	 * id per artist name and an album id per album name and artist.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] t = target(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		values = new ContentValues(values);
		if (t[1].endsWith("_audio")) {
			String data = values.getAsString("_data");
			if (values.get("_display_name") == null && data != null)
				values.put("_display_name", data.substring(data.lastIndexOf('/') + 1));
			for (String k : new String[]{"album", "artist"})
				if (values.get(k) == null)
					values.put(k, MediaStore.UNKNOWN_STRING);
			nameId(db, t[1], values, "artist", "artist = ?", values.getAsString("artist"));
			nameId(db, t[1], values, "album", "album = ? AND artist = ?", values.getAsString("album"), values.getAsString("artist"));
		} else if (t[2].equals("playlist_id")) {
			values.put("playlist_id", t[3]);
		}
		long id = db.insert(t[1], null, values);
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Gives the row the k_id of an existing row matching where, or a new one, unless it has one.
	 */
	private static void nameId(SQLiteDatabase db, String table, ContentValues values, String k, String where, String... args) {
		if (values.get(k + "_id") == null)
			values.put(k + "_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + k + "_id FROM " + table + " WHERE "
					+ where + " LIMIT 1), (SELECT IFNULL(MAX(" + k + "_id), 0) + 1 FROM " + table + "))", args));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		int count = helper.getWritableDatabase().update(t[1], values, where(t, selection), args(t, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] t = target(uri);
		int count = helper.getWritableDatabase().delete(t[1], where(t, selection), args(t, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, whereas the platform provider answers MIME types such as
		// vnd.android.cursor.dir/audio.
		return null;
	}
}
