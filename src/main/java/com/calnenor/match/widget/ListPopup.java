/*
 * Builds the shared dropdown: a full-width, content-high PopupWindow whose layout holds a vertical
 * RecyclerView. Subclasses fill that list with their adapter, and show hands the popup and its
 * anchor to DateUtils.showPopup with zero offsets.
 */
package com.calnenor.match.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnenor.match.R;
import com.calnenor.match.common.DateUtils;

/**
 * 下拉选择列表：RegionPopup、CategoryPopup、SectionPopup、StatsPopup、CompetitionPopup 共用。
 */
public class ListPopup extends PopupWindow {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Protected so each subclass can set its adapter after this constructor returns.
     */
    protected RecyclerView recyclerView;

    public ListPopup(Context context) {
        // The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_list, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //点击外部消失
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        DateUtils.showPopup(this, anchor, 0, 0);
    }
}
