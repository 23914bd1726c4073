package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's ViewCompat, handing on to View.
 */
public final class ViewCompat {
	public static void setAlpha(View view, float value) {
		view.setAlpha(value);
	}

	public static void setScaleY(View view, float value) {
		view.setScaleY(value);
	}

	public static void setScaleX(View view, float value) {
		view.setScaleX(value);
	}

	public static void setTranslationY(View view, float value) {
		view.setTranslationY(value);
	}

	public static void setTranslationX(View view, float value) {
		view.setTranslationX(value);
	}

	public static void setRotation(View view, float value) {
		view.setRotation(value);
	}

	public static void setRotationY(View view, float value) {
		view.setRotationY(value);
	}

	public static void setRotationX(View view, float value) {
		view.setRotationX(value);
	}

	public static void setPivotX(View view, float value) {
		view.setPivotX(value);
	}

	/**
	 * The view's property animator.
	 */
	public static ViewPropertyAnimatorCompat animate(View view) {
		// Makes a new wrapper on each call, while the support ViewCompat keeps one per view.
		return new ViewPropertyAnimatorCompat(view.animate());
	}

	/**
	 * Asks for the window insets to be applied again.
	 */
	public static void requestApplyInsets(View view) {
		view.requestApplyInsets();
	}
}
