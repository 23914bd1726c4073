package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity (shrunk name e): a framework Activity that
 * hands its fragment manager and action bar on to the framework's.
 */
public class e extends Activity {
	private android.support.v4.app.j fragmentManager;

	/**
	 * The support fragment manager, over the framework one.
	 */
	public android.support.v4.app.j d() {
		if (fragmentManager == null) {
			fragmentManager = new android.support.v4.app.j(this);
		}
		return fragmentManager;
	}

	/**
	 * The delegate that manages the action bar.
	 */
	public Delegate e() {
		return new Delegate();
	}

	public final class Delegate {
		/**
		 * Makes the toolbar the window's action bar.
		 */
		public void a(Toolbar toolbar) {
			setActionBar(toolbar);
		}

		/**
		 * The action bar set with a(Toolbar).
		 */
		public Bar a() {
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
		public void a() {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
}
