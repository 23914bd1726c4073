/*
 * Holds the thumbnail image and check box of one skin list row, looked up once when the holder is
 * created so binding needs no further view searches.
 */
package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public final class SkinViewHolder extends RecyclerView.ViewHolder {
    protected ImageView thumbnail;
    protected CheckBox checkBox;

    public SkinViewHolder(View itemView) {
        super(itemView);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.skinThumb);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
    }
}
