package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: the main content, and a drawer (the child laid
 * out with a start gravity) that opens over it and starts closed.
 */
public class DrawerLayout extends FrameLayout {
	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;
	private int lockMode = LOCK_MODE_UNLOCKED;
	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawer(child)) {
			child.setVisibility(GONE);
		}
	}

	private static boolean isDrawer(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		return (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START;
	}

	/**
	 * The drawer child, or null without one.
	 */
	public View findDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i))) {
				return getChildAt(i);
			}
		}
		return null;
	}

	public void openDrawer(View drawerView) {
		if (lockMode == LOCK_MODE_LOCKED_CLOSED || drawerView.getVisibility() == VISIBLE) {
			return;
		}
		drawerView.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onDrawerOpened(drawerView);
		}
	}

	public void closeDrawer(View drawerView) {
		if (drawerView == null || drawerView.getVisibility() != VISIBLE) {
			return;
		}
		drawerView.setVisibility(GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawerView);
		}
	}

	/**
	 * LOCK_MODE_LOCKED_CLOSED closes the drawer and keeps it closed until unlocked.
	 */
	public void setDrawerLockMode(int lockMode) {
		this.lockMode = lockMode;
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			closeDrawer(findDrawer());
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}
}
