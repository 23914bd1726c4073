/*
 * Gives each RecyclerView item the same offset on all four sides, read once in the constructor
 * from the dimension resource two.
 */
package zenvitec.musicplayer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    SpacingItemDecoration(Context context) {
        // getDimensionPixelSize converts the dimension to a whole number of pixels for the current
        // screen density.
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.two);
    }

    // Applies the same spacing on every side of an item.
    @Override
    public final void getItemOffsets(Rect outRect,View view) {
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
