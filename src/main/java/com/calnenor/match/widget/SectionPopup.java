/*
 * Shows StatsItem sections in the shared list popup. Tapping an item's child view unselects all
 * items, selects the tapped one, redraws and reports the position; closing the popup is left to
 * the caller.
 */
package com.calnenor.match.widget;

import android.content.Context;
import android.view.View;

import com.calnenor.match.R;
import com.calnenor.match.adapter.SectionAdapter;
import com.calnenor.match.mode.StatsItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SectionPopup extends ListPopup {

    public SectionPopup(Context context, final List<StatsItem> items, final OnSelectListener listener) {
        super(context);
        final SectionAdapter adapter = new SectionAdapter(context, R.layout.popup_list_item, items);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //只选中点击的一项
                for (StatsItem item : items) {
                    // The flags change on the caller's items, so the chosen section stays marked
                    // if the list is shown again.
                    item.setSelected(false);
                }
                items.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                listener.onSelect(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
