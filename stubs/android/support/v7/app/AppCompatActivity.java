package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity: a framework Activity that hands its
 * fragment manager and action bar on to the framework's.
 */
public class AppCompatActivity extends Activity {
	private FragmentManager fragmentManager;

	/**
	 * The support fragment manager, over the framework one.
	 */
	public FragmentManager getSupportFragmentManager() {
		if (fragmentManager == null) {
			fragmentManager = new FragmentManager(this);
		}
		return fragmentManager;
	}

	/**
	 * The delegate that manages the action bar.
	 */
	public Delegate getDelegate() {
		return new Delegate();
	}

	public final class Delegate {
		/**
		 * Makes the toolbar the window's action bar.
		 */
		public void setSupportActionBar(Toolbar toolbar) {
			setActionBar(toolbar);
		}

		/**
		 * The action bar set with setSupportActionBar.
		 */
		public Bar getSupportActionBar() {
			return new Bar(getActionBar());
		}
	}

	public static final class Bar {
		private final ActionBar actionBar;

		Bar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		/**
		 * Shows the home button, which a drawer toggle turns into its indicator.
		 */
		public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
			actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}
}
