// Stand-in for RippleView (com.andexert.library): a RelativeLayout that draws a growing
// translucent circle from the tap point and, when it ends, calls its listener.
package com.andexert.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {
    /** Called when a ripple ends. */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener listener;
    private ValueAnimator ripple;
    private float x, y, radius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour and the 300 ms duration are fixed here; the library reads them from its rv_
        // layout attributes.
        paint.setColor(0x40FFFFFF);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Read when the ripple ends, so a listener set during the tap is the one called. */
    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            startRipple(event.getX(), event.getY());
        }
        return true;
    }

    /** A programmatic tap: ripples from the centre. */
    @Override
    public boolean performClick() {
        startRipple(getWidth() / 2f, getHeight() / 2f);
        return super.performClick();
    }

    private void startRipple(float fromX, float fromY) {
        if (ripple != null) {
            ripple.cancel();
        }
        x = fromX;
        y = fromY;
        ripple = ValueAnimator.ofFloat(0f, (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y)));
        ripple.setDuration(300);
        ripple.addUpdateListener(animation -> {
            radius = (Float) animation.getAnimatedValue();
            invalidate();
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                invalidate();
                if (!cancelled && listener != null) {
                    listener.onComplete(RippleView.this);
                }
            }
        });
        ripple.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
