/*
 * Wraps a RecyclerView adapter and gives each item view two animators that grow its X and Y scale
 * together from half size to full size.
 */
package zenvitec.musicplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ScaleInAnimation extends BaseAnimationAdapter {


    private final float minScale = 0.5f;

    public ScaleInAnimation(RecyclerView.Adapter adapter) {
        // The byte argument only selects the private constructor, and its value is ignored.
        this(adapter, (byte) 0);
    }

    private ScaleInAnimation(RecyclerView.Adapter adapter, byte scale) {
        super(adapter);
    }

    @Override
    public final Animator[] getAnimators(View view) {
        return new ObjectAnimator[] {ObjectAnimator.ofFloat(view, "scaleX", minScale, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", minScale, 1f)};
    }
}
