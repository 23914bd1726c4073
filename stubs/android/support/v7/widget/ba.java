package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Stand-in for the support library's PopupMenu (shrunk name ba), handing on to the framework's.
 */
public class ba {
	private final PopupMenu popupMenu;
	/**
	 * The menu.
	 */
	public final Menu a;
	/**
	 * The popup; b.a() shows it.
	 */
	public final Popup b = new Popup();
	/**
	 * Receives the chosen item.
	 */
	public a_2 c;

	public ba(Context context, View anchor) {
		popupMenu = new PopupMenu(context, anchor);
		a = popupMenu.getMenu();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return c != null && c.a(item);
			}
		});
	}

	/**
	 * The inflater for the menu.
	 */
	public MenuInflater a() {
		return popupMenu.getMenuInflater();
	}

	public interface a_2 {
		boolean a(MenuItem item);
	}

	public final class Popup {
		/**
		 * Shows the popup.
		 */
		public void a() {
			popupMenu.show();
		}
	}
}
