/*
 * Shows CodedItem choices in the shared list popup. A tap on an item's child view unmarks every
 * item, marks the tapped one, refreshes the adapter and then reports the position, leaving the
 * popup open.
 */
package com.calnenor.match.widget;

import android.content.Context;
import android.view.View;

import com.calnenor.match.R;
import com.calnenor.match.adapter.RegionAdapter;
import com.calnenor.match.mode.CodedItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class RegionPopup extends ListPopup {

    public RegionPopup(Context context, final List<CodedItem> items, final OnSelectListener listener) {
        super(context);
        final RegionAdapter adapter = new RegionAdapter(context, R.layout.popup_list_item, items);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //只选中点击的一项
                for (CodedItem item : items) {
                    // Marks are set on the caller's objects, so the selection outlives this popup
                    // if the same list is reused.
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
