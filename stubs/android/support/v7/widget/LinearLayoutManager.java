package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's LinearLayoutManager: the rows in one line.
 */
public class LinearLayoutManager {
	public static final int VERTICAL = LinearLayout.VERTICAL;
	private int orientation = VERTICAL;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * The view group that holds the rows.
	 */
	ViewGroup makeRows(Context context) {
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(orientation);
		return rows;
	}
}
