/*
 * Renders match listings. Each row shows an avatar, the seller name, the events text, the start
 * and deadline dates, the first album image and a status label. Rows reuse inflated views through
 * a holder stored as the row's tag. Every field is read fresh from the MatchInfo at the row's
 * position on each bind.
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
import com.calnenor.match.mode.MatchInfo;
import com.calnenor.match.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; a null argument becomes an empty list, so getCount returns 0.
     */
    private List<MatchInfo> items;

    public MatchAdapter(Context context, List<MatchInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<MatchInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public MatchInfo getMatch(int position) {
        // Throws for positions outside 0..getCount()-1; getItem and getView both depend on it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMatch(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchViewHolder viewHolder = null;
        View v = convertView;
        // Child views are found only for a newly inflated row; a recycled row supplies its holder
        // through getTag.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_match_item, null);

            viewHolder = new MatchViewHolder();
            viewHolder.avatar = ((ImageView) v.findViewById(R.id.img_avatar));
            viewHolder.name = ((TextView) v.findViewById(R.id.tv_name));
            viewHolder.title = ((TextView) v.findViewById(R.id.tv_title));
            viewHolder.stats = ((TextView) v.findViewById(R.id.tv_stats));
            viewHolder.openDate = ((TextView) v.findViewById(R.id.tv_opendate));
            viewHolder.deadline = ((TextView) v.findViewById(R.id.tv_deadline));
            viewHolder.album = ((ImageView) v.findViewById(R.id.img_album));
        } else {
            viewHolder = (MatchViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getMatch(position).getAvatar(), viewHolder.avatar);
        viewHolder.name.setText(getMatch(position).getSellerName());
        viewHolder.title.setText(getMatch(position).getEvents());

        // The deadline and date are shown exactly as the model returns them, after the "deadline"
        // and "start time" labels; no formatting is applied here.
        viewHolder.deadline.setText("截止时间：" + getMatch(position).getDeadline());
        viewHolder.openDate.setText("开始时间：" + getMatch(position).getDate());

        // Only the first album image is shown; an empty album loads null, which shows the placeholder
        // instead of the image a reused row still holds.
        if (getMatch(position).getAlbumList().size() > 0) {
            ImageLoader.loadImageWithPlaceholder(context, getMatch(position).getAlbumList().get(0), viewHolder.album, R.mipmap.icon_placeholder);
        } else {
            ImageLoader.loadImageWithPlaceholder(context, null, viewHolder.album, R.mipmap.icon_placeholder);
        }

        //比赛状态（3=已结束；4=未开始；5=报名中；6=进行中）
        if (getMatch(position).getStats() == 3) {
            viewHolder.stats.setText("已结束");
        }
        if (getMatch(position).getStats() == 4) {
            viewHolder.stats.setText("未开始");
        }
        if (getMatch(position).getStats() == 5) {
            viewHolder.stats.setText("报名中");
        }
        if (getMatch(position).getStats() == 6) {
            viewHolder.stats.setText("进行中");
        }

        return v;
    }

    /**
     * Caches the row's child views, so each bind avoids findViewById.
     */
    private class MatchViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView title;
        public TextView stats;
        public TextView openDate;
        public TextView deadline;
        public ImageView album;
    }
}
