/*
 * Fills the standings table. Each row shows a team's name, wins, losses, ties, score and net
 * difference, all taken straight from the MatchRankInfo at that position. Row views are inflated
 * once and cached in a holder kept as the view's tag.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.match.R;
import com.calnenor.match.mode.MatchRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事排名
 */

public class MatchRankAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held without copying; null becomes an empty list.
     */
    private List<MatchRankInfo> items;

    public MatchRankAdapter(Context context, List<MatchRankInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<MatchRankInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public MatchRankInfo getMatchRank(int position) {
        // Throws for a position outside 0..getCount()-1; getItem and getView go through it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMatchRank(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the standings are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchRankViewHolder viewHolder = null;
        View v = convertView;
        // The six text views are looked up only on first inflation; recycled rows take the holder
        // from the tag.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_match_rank_item, null);

            viewHolder = new MatchRankViewHolder();
            viewHolder.home = ((TextView) v.findViewById(R.id.tv_home));
            viewHolder.win = ((TextView) v.findViewById(R.id.tv_win));
            viewHolder.lose = ((TextView) v.findViewById(R.id.tv_lose));
            viewHolder.tie = ((TextView) v.findViewById(R.id.tv_tie));
            viewHolder.score = ((TextView) v.findViewById(R.id.tv_score));
            viewHolder.net = ((TextView) v.findViewById(R.id.tv_net));
        } else {
            viewHolder = (MatchRankViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        // The adapter does no sorting, so rows appear in the order of the list it was given.
        viewHolder.home.setText(getMatchRank(position).getHomeName());
        viewHolder.win.setText(getMatchRank(position).getWin());
        viewHolder.lose.setText(getMatchRank(position).getLose());
        viewHolder.tie.setText(getMatchRank(position).getTie());
        viewHolder.score.setText(getMatchRank(position).getScore());
        viewHolder.net.setText(getMatchRank(position).getNetDifference());

        return v;
    }

    /**
     * Holds one row's six text views, in the same order as the table columns.
     */
    private class MatchRankViewHolder {
        public TextView home;
        public TextView win;
        public TextView lose;
        public TextView tie;
        public TextView score;
        public TextView net;
    }
}
