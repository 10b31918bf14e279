/*
 * Supplies list rows for MatchTeamInfo items, each showing the team name, a join date after a
 * fixed "registration date" label (报名日期), and the first album picture drawn with rounded corners.
 * The constructor keeps the caller's list rather than a copy, so the rows follow that list when
 * the view next asks for them. A null list becomes an empty one, so getCount returns 0.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.match.R;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.mode.MatchTeamInfo;

import java.util.ArrayList;
import java.util.List;

public class MatchTeamAdapter extends BaseAdapter {

    private Context context;
    private List<MatchTeamInfo> teams;
    private LayoutInflater inflater;


    public MatchTeamAdapter(Context context, List<MatchTeamInfo> teams) {
        this.teams = teams != null ? teams : new ArrayList<MatchTeamInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public MatchTeamInfo getTeam(int position) {
        return teams.get(position);
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return getTeam(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is the id, so a row's id changes when items are inserted or removed above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the row is inflated and its
        // views are looked up once and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_match_team_item, null);
            viewHolder = new ViewHolder();

            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            viewHolder.name = (TextView)  convertView.findViewById(R.id.tv_name);
            viewHolder.date = (TextView)  convertView.findViewById(R.id.tv_date);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is set on both paths so that a newly inflated row carries its holder; without
        // it, a later reuse would get null from getTag and fail on the first field access.
        convertView.setTag(viewHolder);

        viewHolder.name.setText(getTeam(position).getTeamName());
        viewHolder.date.setText("报名日期" + getTeam(position).getJoinDate());
        // The album list must not be null, since size() is called on it; a team with three
        // pictures shows only the one at index 0.
        if (getTeam(position).getAlbumList().size() > 0) {
            ImageLoader.loadRoundedImage(context, getTeam(position).getAlbumList().get(0), viewHolder.thumb, 5);
        } else {
            // no picture: loading null shows the placeholder instead of the picture a reused row still holds
            ImageLoader.loadRoundedImage(context, null, viewHolder.thumb, 5);
        }

        return convertView;
    }

    private class ViewHolder {

        public ImageView thumb;
        public TextView  name;
        public TextView  date;
    }

}
