/*
 * Lists match settings for picking. Each row shows the setting's name and its allowed team range,
 * and reports taps on its click area as child clicks. The selected setting gets a check image and
 * the main colour; unselected ones are drawn in dark gray.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.match.R;
import com.calnenor.match.mode.MatchSetting;

import java.util.List;

/**
 * 竞赛项目
 */

public class CompetitionAdapter extends BaseQuickAdapter<MatchSetting, BaseViewHolder> {

    /**
     * Used only to look up colour resources during binding.
     */
    private Context context;

    public CompetitionAdapter(Context context, int layoutResId, @Nullable List<MatchSetting> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MatchSetting item) {
        holder.setText(R.id.tv_name, item.getName());
        // Reads "at least N teams, at most M teams"; for a minimum of 4 and a maximum of 16 the
        // text is 最少4队，最多16队.
        holder.setText(R.id.tv_team, "最少" + item.getMinTeam() + "队，最多" + item.getMaxTeam() + "队");

        holder.addOnClickListener(R.id.rly_click);

        // Both visibility and colour are set in each branch, so a recycled holder never keeps a
        // previous item's selection look.
        if (item.isSelected()) {
            holder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            holder.getView(R.id.img_select).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorDarkGray));
        }
    }

}
