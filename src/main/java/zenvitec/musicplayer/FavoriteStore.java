/*
 * Answers whether a song id is marked as a favorite by looking it up in the favorite table of the
 * SQLite database "musicplayer.db"; as a SongFilter, accept passes each id to isFavorite. Each
 * lookup opens the database and closes it before returning.
 */
package zenvitec.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FavoriteStore implements SongFilter {
    SQLiteOpenHelper dbHelper;

    FavoriteStore(Context context) {
        dbHelper = new FavoriteDbHelper(context);
    }

    /**
     * Keeps exactly the favorited songs.
     */
    @Override
    public boolean accept(long songId) {
        return isFavorite(songId);
    }

    public boolean isFavorite(long id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) return false;
        // The id is bound as a string parameter, matching the TEXT column.
        Cursor c = db.rawQuery("select * from favorite where _id = ?", new String[]{String.valueOf(id)});
        int count = c.getCount();
        // Any matching row counts, so duplicate entries still give true.
        if (count > 0) {
            c.close();
            db.close();
            return true;
        }
        c.close();
        db.close();
        return false;
    }

    final class FavoriteDbHelper extends SQLiteOpenHelper {

        FavoriteDbHelper(Context context) {
            // Version 1; onCreate builds the table when the database file is first created.
            super(context, "musicplayer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            String query = "create table favorite (_id TEXT)";
            sqLiteDatabase.execSQL(query);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
