/*
 * Supplies list rows for TeamInfo items, showing the name, caption, player text and the first
 * album picture drawn with rounded corners. Rows are inflated once and reused through a ViewHolder
 * stored in the view's tag. The constructor keeps the caller's list, and a null list becomes an
 * empty one, so getCount returns 0.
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
import com.calnenor.match.mode.TeamInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends BaseAdapter {

    private Context context;
    private List<TeamInfo> teams;
    private LayoutInflater inflater;


    public TeamAdapter(Context context, List<TeamInfo> teams) {
        this.teams = teams != null ? teams : new ArrayList<TeamInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public TeamInfo getTeam(int position) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means a new row, so the four child views are looked up here once and
        // cached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_team_item, null);
            viewHolder = new ViewHolder();

            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            viewHolder.name = (TextView)  convertView.findViewById(R.id.tv_name);
            viewHolder.caption = (TextView)  convertView.findViewById(R.id.tv_caption);
            viewHolder.players = (TextView)  convertView.findViewById(R.id.tv_players);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The holder is tagged on both paths so that a reused row can recover its cached views
        // from getTag.
        convertView.setTag(viewHolder);

        viewHolder.name.setText(getTeam(position).getName());
        viewHolder.caption.setText(getTeam(position).getCaption());
        viewHolder.players.setText(getTeam(position).getPlayers());
        // The album list must not be null, because size() is called on it. The loader runs on both
        // branches, so the thumbnail gets a fresh load on every bind, including recycled rows for
        // teams without pictures.
        if (getTeam(position).getAlbums().size() > 0) {
            ImageLoader.loadRoundedImage(context, getTeam(position).getAlbums().get(0), viewHolder.thumb, 5);
        } else {
            ImageLoader.loadRoundedImage(context, null, viewHolder.thumb, 5);
        }

        return convertView;
    }

    private class ViewHolder {

        public ImageView thumb;
        public TextView  name;
        public TextView  caption;
        public TextView  players;
    }

}
