package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a folder row's views (icon, name, parent path), looked up once per item view.
 */
public final class FolderViewHolder extends RecyclerView.ViewHolder {
    protected ImageView artistImage;
    protected TextView albumCount;
    TextView artistName;

    FolderViewHolder(View itemView) {
        super(itemView);
        artistImage = (ImageView) itemView.findViewById(R.id.img_artist);
        artistName = (TextView) itemView.findViewById(R.id.txtArtistName);
        albumCount = (TextView) itemView.findViewById(R.id.txtNoofAlbums);
    }
}
