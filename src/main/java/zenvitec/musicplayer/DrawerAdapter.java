/*
 * Shows a list of DrawerItem entries in a RecyclerView, one drawer_custom row each with the item's
 * title and icon, and paints a highlight colour behind the selected row. A click on a row is
 * reported to listener with the row's adapter position. setSelectedPosition moves the highlight by
 * rebinding only the old and the new row. listener is package-private and may stay null, in which
 * case clicks do nothing.
 */
package zenvitec.musicplayer;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class DrawerAdapter extends RecyclerView.Adapter {
	private List<DrawerItem> items;
	DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }
	/**
	 * Starts at -1, which matches no adapter position, so while it keeps that value only
	 * selectedPosition decides the highlight.
	 */
	private int lastPosition = -1;
	OnItemClickListener listener;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;
	
	// Number of drawer entries.
	@Override
	public int getItemCount() {
      return (items != null) ? items.size() : 0;
  	}
  
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int i) {
      final DrawerViewHolder holder = new DrawerViewHolder(LayoutInflater.
              from(viewGroup.getContext()).
              inflate(R.layout.drawer_custom, viewGroup, false));

      holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if (listener != null) {
                  // The position is read at click time, not captured when the holder is made, so a
                  // recycled holder reports the row it currently shows.
                  listener.onItemClick(holder.getAdapterPosition());
              }
          }
      });


      return holder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      DrawerViewHolder holder = (DrawerViewHolder) viewHolder;
      holder.title.setText(items.get(i).title);
      holder.icon.setImageResource(items.get(i).iconRes);

      // A row matching either field gets the highlight; every other row is reset to transparent,
      // which clears colour left over from recycling.
      if (selectedPosition == i || lastPosition == i) {
          holder.itemView.setBackgroundColor(
              holder.itemView.getContext().getResources().getColor(R.color.drawercoloritem));
      } else {
          holder.itemView.setBackgroundColor(Color.TRANSPARENT);
      }

	}
	
	public void setSelectedPosition(int position) {
      // The old position is refreshed too so its highlight is cleared: moving from 2 to 5 rebinds
      // rows 2 and 5 only.
      int last = selectedPosition;
      selectedPosition = position;
      notifyItemChanged(last);
      notifyItemChanged(position);
	}

  	public static final class DrawerViewHolder extends RecyclerView.ViewHolder{
  		TextView title;
  		public ImageView icon;
  		public LinearLayout rippleContainer;
  	
  	DrawerViewHolder(View itemView) {
          super(itemView);
          title = (TextView) itemView.findViewById(R.id.drawer_text);
          rippleContainer = (LinearLayout) itemView.findViewById(R.id.rippleDrawerCustom);
          icon = (ImageView) itemView.findViewById(R.id.image_drawer);
      }
  	}
}
