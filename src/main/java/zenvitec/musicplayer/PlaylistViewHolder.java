package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the image, name and album-count views of one playlist row, looked up once per row
 * view.
 */
public final class PlaylistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView artistImage;
    protected TextView artistName;

    protected TextView albumCount;

    public PlaylistViewHolder(View view) {
        super(view);

        artistImage = (ImageView) view.findViewById(R.id.img_artist);
        artistName = (TextView) view.findViewById(R.id.txtArtistName);
        albumCount = (TextView) view.findViewById(R.id.txtNoofAlbums);

    }
}
