package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's Fragment, handing on to the framework's
 * android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
	/**
	 * The fragment manager of the activity this fragment is in.
	 */
	public FragmentManager mFragmentManager;
	/**
	 * The host while attached, null otherwise.
	 */
	public Host mHost;

	/**
	 * The activity this fragment is in: getActivity().
	 */
	public final Activity e() {
		return getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentManager = new FragmentManager(activity);
		mHost = new Host();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mHost = null;
	}

	public final class Host {
		/**
		 * Starts an activity whose result comes back to the fragment's onActivityResult.
		 */
		public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
			fragment.startActivityForResult(intent, requestCode);
		}
	}
}
