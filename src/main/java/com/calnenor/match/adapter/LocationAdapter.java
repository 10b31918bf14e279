/*
 * Lists regions by name for location picking, one text line per row. Each new row is inflated once
 * and its text view is cached in a holder kept as the row's tag. Reused rows only have their text
 * replaced.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.match.R;
import com.calnenor.match.mode.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择
 */

public class LocationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held without copying; null becomes empty, so the count is 0.
     */
    private List<RegionInfo> items;

    public LocationAdapter(Context context, List<RegionInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<RegionInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public RegionInfo getLocation(int position) {
        // Throws for a position outside 0..getCount()-1; getItem and getView read through it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when regions are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder = null;
        View v = convertView;
        // Views are looked up only when a row is first inflated; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.activity_location_item, null);

            viewHolder = new LocationViewHolder();
            viewHolder.name = ((TextView) v.findViewById(R.id.tv_name));
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        viewHolder.name.setText(getLocation(position).getName());

        return v;
    }

    private class LocationViewHolder {
        public TextView name;
    }
}
