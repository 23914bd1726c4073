package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager (shrunk name j), handing on to the
 * activity's framework fragment manager.
 */
public final class j {
	private final Activity activity;

	public j(Activity activity) {
		this.activity = activity;
	}

	private FragmentManager manager() {
		return activity.getFragmentManager();
	}

	/**
	 * Begins a transaction.
	 */
	public o a() {
		return new o(activity, manager().beginTransaction());
	}

	/**
	 * The fragment shown in a container, or null.
	 */
	public Fragment a(int containerId) {
		android.app.Fragment fragment = manager().findFragmentById(containerId);
		return fragment instanceof Fragment ? (Fragment) fragment : null;
	}

	/**
	 * Pops the back stack.
	 */
	public void b() {
		manager().popBackStack();
	}

	/**
	 * The number of back-stack entries.
	 */
	public int d() {
		return manager().getBackStackEntryCount();
	}
}
