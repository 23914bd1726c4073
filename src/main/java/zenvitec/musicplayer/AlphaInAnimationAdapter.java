/*
 * Fades list rows in: for each row the base adapter animates, it supplies one animator that takes
 * the view's alpha from initialAlpha up to fully opaque.
 */
package zenvitec.musicplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AlphaInAnimationAdapter extends BaseAnimationAdapter {

    private final float initialAlpha;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, (byte) 0);
    }

    private AlphaInAnimationAdapter(RecyclerView.Adapter adapter,
                                    byte b) {
        super(adapter);
        // Fixed at 0, so every fade starts from fully transparent.
        this.initialAlpha = 0.0F;
    }

    @Override
    public final Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", this.initialAlpha, 1.0F)};
    }
}
