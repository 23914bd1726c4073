package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Subclasses override the onSwipe methods; each returns whether the gesture was consumed.
 */
public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener() {
        gestureDetector = new GestureDetector(new FlingListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is passed back unchanged, so the view handles the event itself
        // only when the detector did not take it: never the down, nor the up that ends a swipe.
        return gestureDetector.onTouchEvent(event);
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        // The down event is taken, so a view that is not clickable still gets the rest of the
        // gesture.
        @Override
        public final boolean onDown(MotionEvent event) {
            return true;
        }

        // A swipe needs more than 100 px of travel and more than 100 px/s of speed along its main axis
        @Override
        public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
                                     float velocityY) {
            try {
                float deltaY = endEvent.getY() - startEvent.getY();
                float deltaX = endEvent.getX() - startEvent.getX();
                // Travel that is equal on both axes is treated as vertical.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if ((Math.abs(deltaX) <= 100.0F) || (Math.abs(velocityX) <= 100.0F)) {
                        return false;
                    }
                    // Screen x grows to the right and y grows downward, so positive deltas mean
                    // right and down.
                    if (deltaX > 0.0F) {
                        return onSwipeRight();
                    }
                    return onSwipeLeft();
                }
                if ((Math.abs(deltaY) <= 100.0F) || (Math.abs(velocityY) <= 100.0F)) {
                    return false;
                }
                if (deltaY > 0.0F) {
                    return onSwipeDown();
                }
                return onSwipeUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception.
            return false;
        }
    }

    /**
     * The defaults return false, so a direction that is not overridden leaves the event
     * unconsumed.
     */
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeUp() {
        return false;
    }

    public boolean onSwipeDown() {
        return false;
    }
}
