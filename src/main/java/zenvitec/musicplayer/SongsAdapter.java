package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.Locale;

public final class SongsAdapter extends RecyclerView.Adapter{

    Context context;
    private ArrayList<Song> songs;
    OnRippleItemClickListener listener;
    private ArrayList<Song> allSongs = new ArrayList<>();

    SongsAdapter(Context context, ArrayList<Song> songs, OnRippleItemClickListener onRippleItemClickListener) {
        this.context=context;
        // songs is the caller's own list, and filter() changes it in place. allSongs is a full
        // copy taken now and is never changed here.
        this.songs=songs;
        allSongs.addAll(songs);
        this.listener = onRippleItemClickListener;
    }

    @Override
    public final int getItemCount() {
        if (songs!=null)
            return this.songs.size();
        else
            return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SongRowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_song_listitem,null));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final SongRowViewHolder songViewHolder= (SongRowViewHolder) viewHolder;
        songViewHolder.titleView.setText(songs.get(position).title);
        songViewHolder.artistView.setText(songs.get(position).artist);

        // position is captured at bind time and passed as is to the listener. listener must be set
        // before any ripple completes.
        songViewHolder.itemRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                listener.onRippleItemClick(songViewHolder.itemRipple,position);
            }
        });

        songViewHolder.optionRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                listener.onRippleItemClick(songViewHolder.optionRipple,position);
            }
        });
    }

    // Filter for search feature
    public final void filter(String charText) {
        // Unlike the album search, the text is not trimmed, so spaces count. For example, "love"
        // matches "Lovesong" but "love " does not.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clear the songs list
        songs.clear();

        if (charText.length() == 0) {
            // if there is no search string( User has not enterd anything.)
            // We will add all items from allSongs back to the songs list.
            songs.addAll(allSongs);
        }
        else
        {
            // If user has typed something to search.
            for (Song song : allSongs)
            {
                // find out if any song title contains charText.
                if (song.title.toLowerCase(Locale.getDefault()).contains(charText))
                {
                    // if charText matches with any song title. We will add it to the songs list.
                    songs.add(song);
                }
            }
        }
        // Apply filter changes.
        notifyDataSetChanged();
    }
}
