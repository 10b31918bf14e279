/*
 * Shows MatchSetting choices in the shared list popup with its own item layout. A tap on an item's
 * child view leaves exactly the tapped setting selected, redraws the list and passes the position
 * to the listener without closing the popup.
 */
package com.calnenor.match.widget;

import android.content.Context;
import android.view.View;

import com.calnenor.match.R;
import com.calnenor.match.adapter.CompetitionAdapter;
import com.calnenor.match.mode.MatchSetting;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CompetitionPopup extends ListPopup {

    public CompetitionPopup(Context context, final List<MatchSetting> items, final OnSelectListener listener) {
        super(context);
        final CompetitionAdapter adapter = new CompetitionAdapter(context, R.layout.popup_competition_item, items);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //只选中点击的一项
                for (MatchSetting item : items) {
                    // The selection is written into the caller's list, so the caller can read it
                    // back from the items as well as from the position.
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
