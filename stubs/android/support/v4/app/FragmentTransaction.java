package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentTransaction, handing on to the framework's.
 */
public final class FragmentTransaction {
	private final Activity activity;
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(Activity activity, android.app.FragmentTransaction transaction) {
		this.activity = activity;
		this.transaction = transaction;
	}

	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		transaction.setCustomAnimations(enter, exit);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
