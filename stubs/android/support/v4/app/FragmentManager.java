package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentManager, handing on to the activity's framework
 * fragment manager.
 */
public final class FragmentManager {
	private final Activity activity;

	public FragmentManager(Activity activity) {
		this.activity = activity;
	}

	private android.app.FragmentManager manager() {
		return activity.getFragmentManager();
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager().beginTransaction());
	}

	/**
	 * The fragment shown in a container, or null.
	 */
	public Fragment findFragmentById(int containerId) {
		android.app.Fragment fragment = manager().findFragmentById(containerId);
		return fragment instanceof Fragment ? (Fragment) fragment : null;
	}

	public void popBackStack() {
		manager().popBackStack();
	}

	public int getBackStackEntryCount() {
		return manager().getBackStackEntryCount();
	}
}
