package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's SearchView: the framework's, with the support library's query
 * listener.
 */
public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	public interface OnQueryTextListener {
		/**
		 * Receives the query text each time it changes.
		 */
		boolean onQueryTextChange(String query);
	}

	public void setOnQueryTextListener(final OnQueryTextListener listener) {
		super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				return listener.onQueryTextChange(query);
			}
		});
	}
}
