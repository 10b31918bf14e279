/*
 * Supplies list rows for PlayerInfo items, each showing an avatar, the name from getSellerName and
 * a role label. Rows are recycled through a ViewHolder kept in the view's tag. The constructor
 * keeps the caller's list, and a null list becomes an empty one.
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
import com.calnenor.match.mode.PlayerInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerInfo> players;
    private LayoutInflater inflater;


    public PlayerAdapter(Context context, List<PlayerInfo> players) {
        this.players = players != null ? players : new ArrayList<PlayerInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PlayerInfo getPlayer(int position) {
        return players.get(position);
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlayer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The views are looked up only when a new row is inflated; a reused row takes the cached
        // holder from its tag, which the setTag call below keeps attached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_player_item, null);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.name = (TextView)  convertView.findViewById(R.id.tv_name);
            viewHolder.caption = (TextView)  convertView.findViewById(R.id.tv_caption);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getPlayer(position).getAvatar(), viewHolder.avatar);
        viewHolder.name.setText(getPlayer(position).getSellerName());
        // Only a captain value of exactly 1 gives the captain label (队长); 0, 2 or any other value
        // gives the team member label (队员). Both branches set the text, so a recycled row never
        // keeps the previous player's label.
        if (getPlayer(position).getCaptain() == 1) {
            viewHolder.caption.setText("队长");
        } else {
            viewHolder.caption.setText("队员");
        }

        return convertView;
    }

    private class ViewHolder {

        public ImageView avatar;
        public TextView  name;
        public TextView  caption;
    }

}
