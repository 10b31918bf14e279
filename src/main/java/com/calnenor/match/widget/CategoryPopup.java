/*
 * Shows NamedItem choices in the shared list popup. A tap on an item's child view clears the
 * selected flag on every item, sets it on the tapped one, redraws the list and reports the
 * position; the popup stays open.
 */
package com.calnenor.match.widget;

import android.content.Context;
import android.view.View;

import com.calnenor.match.R;
import com.calnenor.match.adapter.CategoryAdapter;
import com.calnenor.match.mode.NamedItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CategoryPopup extends ListPopup {

    public CategoryPopup(Context context, final List<NamedItem> items, final OnSelectListener listener) {
        super(context);
        final CategoryAdapter adapter = new CategoryAdapter(context, R.layout.popup_list_item, items);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //只选中点击的一项
                for (NamedItem item : items) {
                    // Flags live on the caller's own item objects, so the choice stays marked when
                    // the same list is shown again.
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
