package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment (shrunk name e), handing on to the framework's
 * android.app.Fragment.
 */
public class e extends Fragment {
	/**
	 * The arguments, set with a(Bundle).
	 */
	public Bundle h;
	/**
	 * The fragment manager of the activity this fragment is in.
	 */
	public j s;
	/**
	 * The host while attached, null otherwise.
	 */
	public Host mHost;

	public void a(Bundle arguments) {
		setArguments(arguments);
		h = arguments;
	}

	public final Activity e() {
		return getActivity();
	}

	public final Resources f() {
		return getResources();
	}

	/**
	 * Builds the fragment's view.
	 */
	public View i() {
		return null;
	}

	/**
	 * The fragment resumed.
	 */
	public void k() {
	}

	/**
	 * The fragment paused.
	 */
	public void l() {
	}

	public void a(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Receives the result of requestPermissions.
	 */
	public void a(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		s = new j(activity);
		mHost = new Host();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mHost = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return i();
	}

	@Override
	public void onResume() {
		super.onResume();
		k();
	}

	@Override
	public void onPause() {
		super.onPause();
		l();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		a(requestCode, permissions, grantResults);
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
