/*
 * Renders the fixture list. Each row shows the home and away names and scores, and the higher
 * score is drawn in the main colour. A row shows either a not-started note or the match time. An
 * edit icon appears only for unstarted matches whose rank is 1. Rows reuse inflated views through
 * a holder stored as the tag.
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
import com.calnenor.match.mode.MatchScheduleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛赛程
 */

public class MatchScheduleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference; null becomes empty.
     */
    private List<MatchScheduleInfo> items;

    public MatchScheduleAdapter(Context context, List<MatchScheduleInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<MatchScheduleInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public MatchScheduleInfo getSchedule(int position) {
        // Throws for positions outside 0..getCount()-1; every field read in getView goes through
        // it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSchedule(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchScheduleViewHolder viewHolder = null;
        View v = convertView;
        // Child views are looked up only for newly inflated rows; reused rows return their holder
        // from the tag.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_match_schedule_item, null);

            viewHolder = new MatchScheduleViewHolder();
            viewHolder.homeName = ((TextView) v.findViewById(R.id.tv_home_name));
            viewHolder.awayName = ((TextView) v.findViewById(R.id.tv_away_name));
            viewHolder.homeScore = ((TextView) v.findViewById(R.id.tv_home_score));
            viewHolder.awayScore = ((TextView) v.findViewById(R.id.tv_away_score));
            viewHolder.date = ((TextView) v.findViewById(R.id.tv_date));
            viewHolder.edit = ((ImageView) v.findViewById(R.id.img_match_edit));
        } else {
            viewHolder = (MatchScheduleViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        viewHolder.homeName.setText(getSchedule(position).getHomeName());
        viewHolder.awayName.setText(getSchedule(position).getAwayName());
        viewHolder.homeScore.setText(getSchedule(position).getHomeScore());
        viewHolder.awayScore.setText(getSchedule(position).getAwayScore());

        // Scores are strings parsed as ints for the comparison; a non-integer score throws
        // NumberFormatException. For example, home "3" and away "1" colour home in the main colour
        // and away gray, while "2" and "2" leave both gray.
        if (Integer.parseInt(getSchedule(position).getHomeScore()) > Integer.parseInt(getSchedule(position).getAwayScore())){
            viewHolder.homeScore.setTextColor(context.getResources().getColor(R.color.colorMain));
            viewHolder.awayScore.setTextColor(context.getResources().getColor(R.color.colorGray));
        } else if (Integer.parseInt(getSchedule(position).getHomeScore()) < Integer.parseInt(getSchedule(position).getAwayScore())){
            viewHolder.homeScore.setTextColor(context.getResources().getColor(R.color.colorGray));
            viewHolder.awayScore.setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            viewHolder.homeScore.setTextColor(context.getResources().getColor(R.color.colorGray));
            viewHolder.awayScore.setTextColor(context.getResources().getColor(R.color.colorGray));
        }

        // Hidden first so every row starts without the edit icon; only the unstarted branch can
        // show it again.
        viewHolder.edit.setVisibility(View.GONE);

        // 比赛状态为0时表示尚未开始
        if (getSchedule(position).getStats() == 0 ){
            viewHolder.date.setText("比赛尚未开始");
            // The icon also needs rank to equal 1; any other rank keeps it hidden.
            if (getSchedule(position).getRank() == 1) {
                viewHolder.edit.setVisibility(View.VISIBLE);
            }
        } else {
            // Matches with any nonzero status show "match time:" followed by the model's date
            // text.
            viewHolder.date.setText("比赛时间：" + getSchedule(position).getDate());
            viewHolder.edit.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Caches one row's views, including the edit icon whose visibility is reset on every bind.
     */
    private class MatchScheduleViewHolder {
        public TextView homeName;
        public TextView awayName;
        public TextView homeScore;
        public TextView awayScore;
        public TextView date;
        public ImageView edit;
    }
}
