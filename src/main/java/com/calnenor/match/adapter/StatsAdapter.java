/*
 * Binds selectable statistic items in a BaseQuickAdapter list. Each row shows the item's name and
 * reports taps on its click area as child clicks. The selected item gets a check image and the
 * main colour; others are drawn in medium gray.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.match.R;
import com.calnenor.match.mode.SelectableItem;

import java.util.List;

/**
 * 统计项目
 */

public class StatsAdapter extends BaseQuickAdapter<SelectableItem, BaseViewHolder> {

    /**
     * Used only to resolve colour resources while rows are bound.
     */
    private Context context;

    public StatsAdapter(Context context, int layoutResId, @Nullable List<SelectableItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectableItem item) {
        holder.setText(R.id.tv_name, item.getName());

        // Taps on the click area arrive through the adapter's child-click callback with this row's
        // position.
        holder.addOnClickListener(R.id.rly_click);

        // Visibility and colour are both set in each branch, so a recycled holder never keeps a
        // previous item's selection look.
        if (item.isSelected()) {
            holder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            holder.getView(R.id.img_select).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMediumGray));
        }
    }
}
