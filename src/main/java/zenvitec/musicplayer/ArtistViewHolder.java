package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the artist image, name and album-count views of one artist row, looked up once per row
 * view.
 */
public final class ArtistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView artistImage;
    protected TextView artistName;

    protected TextView albumCount;

    public ArtistViewHolder(View view) {
        super(view);

        artistImage = (ImageView) view.findViewById(R.id.img_artist);
        artistName = (TextView) view.findViewById(R.id.txtArtistName);
        albumCount = (TextView) view.findViewById(R.id.txtNoofAlbums);

    }
}
