/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. onInterceptTouchEvent
 * finds the child under each event and passes the event to the shared GestureDetector. When that
 * detector reports a single tap-up, the listener gets the child and its position. Long presses
 * arrive through the detector's onLongPress, which looks up the child itself. A null listener, or
 * no child under the finger, reports nothing.
 */
package zenvitec.musicplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    ItemClickListener listener;
    GestureDetector gestureDetector;

    public interface ItemClickListener {
        void onItemClick(final View view, int i);

        void onItemLongClick(final int i);
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {

    }


    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true is what makes onInterceptTouchEvent report a click for this
                // event.
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent motionEvent) {
                View childViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (childViewUnder != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(RecyclerView.getChildAdapterPosition(childViewUnder));
                }
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (!(childViewUnder == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            this.listener.onItemClick(childViewUnder, RecyclerView.getChildAdapterPosition(childViewUnder));
        }
        // Never intercepting leaves events with the RecyclerView and its children, so the empty
        // onTouchEvent is never called.
        return false;
    }
}
