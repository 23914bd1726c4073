package android.support.v4.view;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the support library's ViewPropertyAnimatorCompat, handing on to the view's
 * ViewPropertyAnimator.
 */
public final class ViewPropertyAnimatorCompat {
	private final ViewPropertyAnimator animator;

	ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
		this.animator = animator;
	}

	/**
	 * Sets the interpolator; null restores the default.
	 */
	public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
		return this;
	}
}
