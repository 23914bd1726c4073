/*
 * Caches the views of one selectable song row, found once when the holder is created: album art,
 * title, artist, an add-to-list check box and an overlay view for the selected state.
 */
package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SongSelectViewHolder extends RecyclerView.ViewHolder{

    CheckBox addToList;
    protected ImageView albumArt;
    TextView titleText, artistText;
    View selectedOverlay;

    SongSelectViewHolder(View view) {
        super(view);
        selectedOverlay= view.findViewById(R.id.selected_overlay);
        albumArt= (ImageView) view.findViewById(R.id.img_list_all);
        titleText= (TextView) view.findViewById(R.id.txtSongTitle);
        artistText=(TextView) view.findViewById(R.id.txtArtistTitle);
        // A missing id leaves that field null.
        addToList= (CheckBox) view.findViewById(R.id.imgAddSongToList);
    }
}
