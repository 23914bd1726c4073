package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * Stand-in for the support library's GridLayoutManager: the rows in a grid of three columns.
 */
public class GridLayoutManager extends LinearLayoutManager {
	@Override
	ViewGroup makeRows(Context context) {
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(3);
		return grid;
	}
}
