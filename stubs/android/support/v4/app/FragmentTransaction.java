/*
 * Wraps a framework transaction, unlike the support library's abstract class.
 */
package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentTransaction, handing on to the framework's.
 */
public final class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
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
