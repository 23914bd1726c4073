/*
 * Adapts a list of AppItem to grid cells: the grid asks for the count, then for each visible
 * position a cell whose name and icon come from that item, reusing old cells where it can.
 */
package zenvitec.musicplayer.SplashExit34.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zenvitec.musicplayer.R;
import zenvitec.musicplayer.SplashExit34.model.AppItem;

/**
 * Grid cells of the exit screen, one per app in list order: its icon and name.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        // Keeps the caller's list itself, so each call reads whatever that list holds at the time.
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled cell is given; otherwise the old cell is refilled
            // below, so every field must be set on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        }
        AppItem item = apps.get(position);
        ImageView icon = convertView.findViewById(R.id.imgAppIcon);
        TextView name = convertView.findViewById(R.id.txtAppName);
        name.setText(item.name);
        com.squareup.picasso.Picasso.get().load(item.imageUrl).into(icon, null);
        return convertView;
    }
}
