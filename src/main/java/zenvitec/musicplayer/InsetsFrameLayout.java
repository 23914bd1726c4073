/*
 * A frame layout that records the system window insets and paints its inset foreground drawable
 * over the four inset bands at its edges. fitSystemWindows stores a copy of the insets and turns
 * drawing on only when a foreground is set. draw then paints the bands on top of the children. The
 * drawable's callback points at this view while it is attached and is cleared on detach.
 */
package zenvitec.musicplayer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public final class InsetsFrameLayout extends FrameLayout {

    public static final int[] INSET_ATTRS = new int[]{R.attr.insetForeground};
    private Rect mInsets;
    private Drawable mInsetForeground;
    private OnInsetsCallback mCallback;
    private Rect mTempRect;

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        if(this.mInsets != null && this.mInsetForeground != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the bands on the visible edges even when the
            // content is scrolled.
            canvas.translate((float)this.getScrollX(), (float)this.getScrollY());
            this.mTempRect.set(0, 0, width, this.mInsets.top);
            this.mInsetForeground.setBounds(this.mTempRect);
            this.mInsetForeground.draw(canvas);
            this.mTempRect.set(0, height - this.mInsets.bottom, width, height);
            this.mInsetForeground.setBounds(this.mTempRect);
            this.mInsetForeground.draw(canvas);
            // The side bands run only between the top and bottom bands, so no corner is painted
            // twice; for example, height 800, top 24 and bottom 48 give a left band from y 24 to y
            // 752.
            this.mTempRect.set(0, this.mInsets.top, this.mInsets.left, height - this.mInsets.bottom);
            this.mInsetForeground.setBounds(this.mTempRect);
            this.mInsetForeground.draw(canvas);
            this.mTempRect.set(width - this.mInsets.right, this.mInsets.top, width, height - this.mInsets.bottom);
            this.mInsetForeground.setBounds(this.mTempRect);
            this.mInsetForeground.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // The layout keeps its own copy, so later changes to the passed rect do not alter the
        // stored insets.
        this.mInsets = new Rect(insets);
        this.setWillNotDraw(this.mInsetForeground == null);
        android.support.v4.view.ViewCompat.requestApplyInsets(this);
        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.mInsetForeground != null) {
            // Setting the callback lets the drawable ask this view to redraw while it is on
            // screen.
            this.mInsetForeground.setCallback(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(this.mInsetForeground != null) {
            this.mInsetForeground.setCallback(null);
        }
    }

    public final void setOnInsetsCallback(OnInsetsCallback callback) {
        this.mCallback = callback;
    }

    protected InsetsFrameLayout() {
        super(null);
    }

    public interface OnInsetsCallback {
    }
}
