/*
 * Caches the image, name and album-count views of one artist row, so binding can set text without
 * searching the layout again.
 */
package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ArtistRowViewHolder extends RecyclerView.ViewHolder {
    protected ImageView artistImage;
    protected TextView artistName, albumCount;

    /**
     * The ids come from the row layout; any id the layout lacks leaves its field null.
     */
    ArtistRowViewHolder(View v) {
        super(v);
        this.artistImage = v.findViewById(R.id.img_artist);
        this.artistName = v.findViewById(R.id.txtArtistName);
        this.albumCount = v.findViewById(R.id.txtNoofAlbums);

    }
}
