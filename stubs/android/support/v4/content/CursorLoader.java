package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the support library's CursorLoader.
 */
public class CursorLoader {
	private final Context context;
	private final Uri uri;
	private final String[] projection;
	private final String selection;
	private final String[] selectionArgs;
	private final String sortOrder;

	public CursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		this.context = context;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
	}

	/**
	 * Runs the query.
	 */
	public Cursor loadInBackground() {
		// Unlike the support CursorLoader, no content observer is registered and no cancellation
		// signal is passed.
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
