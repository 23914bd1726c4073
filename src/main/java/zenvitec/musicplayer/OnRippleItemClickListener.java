/*
 * Callback contract reporting a tapped ripple view and its list position.
 */
package zenvitec.musicplayer;

import com.andexert.library.RippleView;

public interface OnRippleItemClickListener {

    public abstract void onRippleItemClick(final RippleView rippleView, int position);

}
