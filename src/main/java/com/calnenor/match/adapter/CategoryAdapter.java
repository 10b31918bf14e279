/*
 * Binds selectable named categories in a BaseQuickAdapter list. Each row shows the name and
 * forwards taps on its click area as child clicks. The selected item gets a check image and the
 * main colour.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.match.R;
import com.calnenor.match.mode.NamedItem;

import java.util.List;

/**
 * 比赛项目
 */

public class CategoryAdapter extends BaseQuickAdapter<NamedItem, BaseViewHolder> {

    /**
     * Used only to resolve colour resources while binding rows.
     */
    private Context context;

    public CategoryAdapter(Context context, int layoutResId, @Nullable List<NamedItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, NamedItem item) {
        holder.setText(R.id.tv_name, item.getName());

        // Registers the row's click area, so taps arrive through the adapter's child-click
        // callback with this row's position.
        holder.addOnClickListener(R.id.rly_click);

        // Each branch sets both visibility and colour, so a recycled holder shows only the current
        // item's selection state.
        if (item.isSelected()) {
            holder.getView(R.id.img_select).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            holder.getView(R.id.img_select).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMediumGray));
        }
    }
}
