package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the artist image, name and album-count views, looked up once per item view.
 */
public final class ArtistViewHolder3 extends RecyclerView.ViewHolder {
    protected ImageView artistImage;
    protected TextView albumCount;
    TextView artistName;

    ArtistViewHolder3(View itemView) {
        super(itemView);
        artistImage = (ImageView) itemView.findViewById(R.id.img_artist);
        artistName = (TextView) itemView.findViewById(R.id.txtArtistName);
        albumCount = (TextView) itemView.findViewById(R.id.txtNoofAlbums);
    }
}
