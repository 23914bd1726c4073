package zenvitec.musicplayer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Wraps another adapter and forwards its count, ids, view types, holder creation, binding and
 * observers. It adds an entrance animation when a position beyond any bound before is bound.
 */
public abstract class BaseAnimationAdapter
        extends RecyclerView.a_2<RecyclerView.w> {
    private boolean animationsEnabled = true;
    private int duration = 300;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private RecyclerView.a_2<RecyclerView.w> wrappedAdapter;
    private Interpolator interpolator = new LinearInterpolator();

    BaseAnimationAdapter(RecyclerView.a_2<RecyclerView.w> adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public final int a() {
        return this.wrappedAdapter.a();
    }

    @Override
    public final int a(int position) {
        return this.wrappedAdapter.a(position);
    }

    @Override
    public final RecyclerView.w a(ViewGroup parent,
                                  int viewType) {
        return this.wrappedAdapter.a(parent, viewType);
    }

    @Override
    public final void a(RecyclerView.c observer) {
        // Observers are registered on this adapter and the wrapped one alike, and b removes them
        // from both.
        super.a(observer);
        this.wrappedAdapter.a(observer);
    }

    @Override
    public final void a(RecyclerView.w holder,
                         @SuppressLint({"RecyclerView"}) int position) {
        // The wrapped adapter binds first, so any animation starts on the row's final content.
        this.wrappedAdapter.a(holder, position);
        // Already shown positions get their view state reset instead of animating again
        if ((this.animationsEnabled) && (position <= this.lastPosition)) {
            View view = holder.a;
            android.support.v4.h.q.q(view);
            android.support.v4.h.q.v(view);
            android.support.v4.h.q.u(view);
            android.support.v4.h.q.p(view);
            android.support.v4.h.q.o(view);
            android.support.v4.h.q.r(view);
            android.support.v4.h.q.t(view);
            android.support.v4.h.q.s(view);
            // Pivot goes to the view centre with integer halves; a 200x81 view gets pivot (100,
            // 40).
            view.setPivotY(view.getMeasuredHeight() / 2);
            android.support.v4.h.q.a(view, (float) (view.getMeasuredWidth() / 2));
            android.support.v4.h.q.n(view).a((Interpolator) null);
            return;
        }
        // Each animator from the subclass is started here with the 300 ms duration.
        Animator[] arrayOfAnimator = getAnimators(holder.a);
        int i = arrayOfAnimator.length;
        for (int j = 0; j < i; j++) {
            Animator animator = arrayOfAnimator[j];
            animator.setDuration(this.duration).start();
            animator.setInterpolator(this.interpolator);
        }
        // While animations are enabled, only positions above lastPosition reach here, so it only
        // grows. Binding 0 to 5 and then scrolling back to 3 leaves it at 5.
        this.lastPosition = position;
    }

    /**
     * Must return animators for the given view that have not been started, because this adapter
     * sets their duration and starts them.
     */
    public abstract Animator[] getAnimators(View view);

    @Override
    public final long b(int position) {
        return this.wrappedAdapter.b(position);
    }

    @Override
    public final void b(RecyclerView.c observer) {
        super.b(observer);
        this.wrappedAdapter.b(observer);
    }

}
