package android.support.v4.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the support library's CursorLoader (shrunk name d).
 */
public class d {
	private final Context context;
	private final Uri uri;
	private final String[] projection;
	private final String selection;

	public d(Context context, Uri uri, String[] projection, String selection) {
		this.context = context;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
	}

	/**
	 * Runs the query.
	 */
	public Cursor f() {
		return context.getContentResolver().query(uri, projection, selection, null, null);
	}
}
