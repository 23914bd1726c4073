package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

/**
 * Holds the views of one song row. SongsFragment tells the two ripple ids apart: the row
 * ripple plays the song and the option ripple opens the menu.
 */
public final class SongRowViewHolder extends RecyclerView.ViewHolder {
    protected ImageView albumArt;
    protected RippleView optionRipple;
    protected RippleView itemRipple;
    TextView artistView;
    TextView titleView;

    SongRowViewHolder(View itemView) {
        super(itemView);

        albumArt = (ImageView) itemView.findViewById(R.id.img_list_all);
        titleView = (TextView) itemView.findViewById(R.id.txtSongTitle);
        artistView = (TextView) itemView.findViewById(R.id.txtArtistTitle);
        optionRipple = (RippleView) itemView.findViewById(R.id.rippleOptionItem);
        itemRipple = (RippleView) itemView.findViewById(R.id.rippleAllSonListItem);
    }
}
