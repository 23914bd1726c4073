package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction (shrunk name o), handing on to the
 * framework's.
 */
public final class o {
	private final Activity activity;
	private final FragmentTransaction transaction;

	o(Activity activity, FragmentTransaction transaction) {
		this.activity = activity;
		this.transaction = transaction;
	}

	/**
	 * Sets the enter and exit animations.
	 */
	public o a(int enter, int exit) {
		transaction.setCustomAnimations(enter, exit);
		return this;
	}

	/**
	 * Puts the fragment into the activity's container view (id "container"), replacing the one
	 * there.
	 */
	public o b(Fragment fragment, String tag) {
		int container = activity.getResources().getIdentifier("container", "id", activity.getPackageName());
		transaction.replace(container, fragment, tag);
		return this;
	}

	/**
	 * Commits the transaction.
	 */
	public int b() {
		return transaction.commit();
	}
}
