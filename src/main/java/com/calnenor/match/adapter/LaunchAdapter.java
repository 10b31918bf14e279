/*
 * Shows a plain list of named items, one text line per row, for a ListView-style widget. Rows are
 * inflated once and then reused, with the text view cached in a holder stored as the row's tag.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.match.R;
import com.calnenor.match.mode.NamedItem;

import java.util.ArrayList;
import java.util.List;

public class LaunchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held without copying; null becomes an empty list, so the widget shows
     * no rows.
     */
    private List<NamedItem> items;

    public LaunchAdapter(Context context, List<NamedItem> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<NamedItem>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public NamedItem getCategory(int position) {
        // Throws for a position outside 0..getCount()-1; getItem and getView both use it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LaunchViewHolder viewHolder = null;
        View v = convertView;
        // The text view is looked up only for a newly inflated row; a recycled row returns its
        // holder from the tag, which is set again below.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_launch_item, null);

            viewHolder = new LaunchViewHolder();
            viewHolder.name = ((TextView) v.findViewById(R.id.tv_name));
        } else {
            viewHolder = (LaunchViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        viewHolder.name.setText(getCategory(position).getName());

        return v;
    }

    private class LaunchViewHolder {
        public TextView name;
    }
}
