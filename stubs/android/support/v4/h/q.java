package android.support.v4.h;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the support library's ViewCompat (shrunk name q), handing on to View.
 */
public final class q {
	/**
	 * Resets alpha.
	 */
	public static void q(View view) {
		view.setAlpha(1f);
	}

	/**
	 * Resets the vertical scale.
	 */
	public static void v(View view) {
		view.setScaleY(1f);
	}

	/**
	 * Resets the horizontal scale.
	 */
	public static void u(View view) {
		view.setScaleX(1f);
	}

	/**
	 * Resets the vertical translation.
	 */
	public static void p(View view) {
		view.setTranslationY(0f);
	}

	/**
	 * Resets the horizontal translation.
	 */
	public static void o(View view) {
		view.setTranslationX(0f);
	}

	/**
	 * Resets the rotation.
	 */
	public static void r(View view) {
		view.setRotation(0f);
	}

	/**
	 * Resets the rotation about the y axis.
	 */
	public static void t(View view) {
		view.setRotationY(0f);
	}

	/**
	 * Resets the rotation about the x axis.
	 */
	public static void s(View view) {
		view.setRotationX(0f);
	}

	/**
	 * Sets the horizontal pivot.
	 */
	public static void a(View view, float pivotX) {
		view.setPivotX(pivotX);
	}

	/**
	 * The view's property animator.
	 */
	public static Animator n(View view) {
		return new Animator(view.animate());
	}

	/**
	 * Asks for the window insets to be applied again.
	 */
	public static void e(View view) {
		view.requestApplyInsets();
	}

	public static final class Animator {
		private final ViewPropertyAnimator animator;

		Animator(ViewPropertyAnimator animator) {
			this.animator = animator;
		}

		/**
		 * Sets the interpolator; null restores the default.
		 */
		public Animator a(Interpolator interpolator) {
			animator.setInterpolator(interpolator);
			return this;
		}
	}
}
