/*
 * Wraps another RecyclerView adapter and passes item count, view types, ids, holder creation,
 * binding and observer registration straight through to it. On top of binding it adds an entrance
 * animation: a position greater than lastPosition plays the animators a subclass returns from
 * getAnimators, while a position already passed has its transform reset instead. While animations
 * are enabled lastPosition only grows, so rows animate once as the list is first scrolled
 * downward.
 */
package zenvitec.musicplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseAnimationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean animationsEnabled = true;
    /**
     * Length of each animator in milliseconds, applied before it starts.
     */
    private int duration = 300;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private Interpolator interpolator = new LinearInterpolator();

    BaseAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public final int getItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        return this.wrappedAdapter.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                  int viewType) {
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are registered on this adapter and the wrapped one alike, and
        // unregisterAdapterDataObserver removes them from both.
        super.registerAdapterDataObserver(observer);
        this.wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                         @SuppressLint({"RecyclerView"}) int position) {
        this.wrappedAdapter.onBindViewHolder(holder, position);
        // Already shown positions get their view state reset instead of animating again
        if ((this.animationsEnabled) && (position <= this.lastPosition)) {
            View view = holder.itemView;
            android.support.v4.view.ViewCompat.setAlpha(view, 1f);
            android.support.v4.view.ViewCompat.setScaleY(view, 1f);
            android.support.v4.view.ViewCompat.setScaleX(view, 1f);
            android.support.v4.view.ViewCompat.setTranslationY(view, 0f);
            android.support.v4.view.ViewCompat.setTranslationX(view, 0f);
            android.support.v4.view.ViewCompat.setRotation(view, 0f);
            android.support.v4.view.ViewCompat.setRotationY(view, 0f);
            android.support.v4.view.ViewCompat.setRotationX(view, 0f);
            // Pivots go back to the centre; the integer division rounds down, so a measured height
            // of 101 gives a pivot of 50.
            view.setPivotY(view.getMeasuredHeight() / 2);
            android.support.v4.view.ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));
            // Clears any interpolator left on the view's property animator.
            android.support.v4.view.ViewCompat.animate(view).setInterpolator(null);
            return;
        }
        // Example: binding 0, 1 and 2 animates each and leaves lastPosition at 2; scrolling back
        // to 1 then takes the reset branch above. With animationsEnabled false that branch is
        // skipped and every bind animates.
        Animator[] arrayOfAnimator = getAnimators(holder.itemView);
        int i = arrayOfAnimator.length;
        for (int j = 0; j < i; j++) {
            Animator animator = arrayOfAnimator[j];
            animator.setDuration(this.duration).start();
            animator.setInterpolator(this.interpolator);
        }
        this.lastPosition = position;
    }

    /**
     * Subclasses return the animators for the given row view; onBindViewHolder gives each one the
     * duration and interpolator and starts it.
     */
    public abstract Animator[] getAnimators(View view);

    @Override
    public final long getItemId(int position) {
        return this.wrappedAdapter.getItemId(position);
    }

    @Override
    public final void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        this.wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

}
