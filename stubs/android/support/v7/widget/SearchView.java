package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's SearchView: the framework's, with the shrunk query listener.
 */
public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	public interface c {
		/**
		 * Receives the query text each time it changes.
		 */
		boolean a(String query);
	}

	public void setOnQueryTextListener(final c listener) {
		super.setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				return listener.a(query);
			}
		});
	}
}
