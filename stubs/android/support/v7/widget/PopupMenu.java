package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's PopupMenu, handing on to the framework's.
 */
public class PopupMenu {
	private final android.widget.PopupMenu popupMenu;
	private OnMenuItemClickListener mMenuItemClickListener;

	public PopupMenu(Context context, View anchor) {
		// Events arrive through a framework PopupMenu, whereas the support library's class builds
		// its own popup.
		popupMenu = new android.widget.PopupMenu(context, anchor);
		popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(item);
			}
		});
	}

	public Menu getMenu() {
		return popupMenu.getMenu();
	}

	public MenuInflater getMenuInflater() {
		return popupMenu.getMenuInflater();
	}

	/**
	 * Sets the listener that receives the chosen item.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	public void show() {
		popupMenu.show();
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}
}
