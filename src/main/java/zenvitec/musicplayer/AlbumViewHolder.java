/*
 * Caches the album art, album name, artist and song-count views of one album list row, so an
 * adapter can bind a row without looking the views up again.
 */
package zenvitec.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    protected ImageView albumArt;
    TextView albumName, artistName;
    protected TextView songCount;

    /**
     * Each view is found once, when the holder is created; an id missing from the layout leaves
     * that field null.
     */
    AlbumViewHolder(View view) {
        super(view);
        albumArt= (ImageView) view.findViewById(R.id.img_albums);
        albumName= (TextView) view.findViewById(R.id.txtAlbumName);
        artistName= (TextView) view.findViewById(R.id.txtAlbumArtist);
        songCount= (TextView) view.findViewById(R.id.txtNoofSongs);
    }
}
