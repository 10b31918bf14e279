/*
 * Connects MyAuctionActivity's annotated view fields and click handler to a layout. The
 * constructor looks up each required view by id, assigns it to the target, and routes clicks on
 * the back button and the three filter bars to onViewClicked. The four clickable views are kept so
 * that unbind can detach their listeners, and unbind clears every field the constructor set.
 */
package com.calnenor.match.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyAuctionActivity_ViewBinding<T extends MyAuctionActivity> implements Unbinder {

    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    protected T target;

    private View backView;
    private View regionView;
    private View categoryView;
    private View statsView;

    @UiThread
    public MyAuctionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has a different type,
        // naming the field in the message, so layout changes fail here rather than later through a
        // null field.
        target.tvStats = Utils.findRequiredViewAsType(source, R.id.tv_stats, "field 'tvStats'", TextView.class);
        target.imgStatsType = Utils.findRequiredViewAsType(source, R.id.img_stats_type, "field 'imgStatsType'", ImageView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
        target.imgCategoryType = Utils.findRequiredViewAsType(source, R.id.img_category_type, "field 'imgCategoryType'", ImageView.class);
        target.lvAuction = Utils.findRequiredViewAsType(source, R.id.lv_auction, "field 'lvAuction'", PullToRefreshListView.class);
        target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
        // Click targets use findRequiredView, since only their clicks matter and not their view
        // type.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;

        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous click
        // has been handled, so a quick double tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
        regionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.lly_category, "method 'onViewClicked'");
        categoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.lly_stats, "method 'onViewClicked'");
        statsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {

        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvStats = null;
        target.imgStatsType = null;
        target.tvRegion = null;
        target.imgRegionType = null;
        target.tvCategory = null;
        target.imgCategoryType = null;
        target.lvAuction = null;
        target.llyWarn = null;

        // Each listener is removed before its reference is dropped, so these views no longer call
        // back into the activity.
        backView.setOnClickListener(null);
        backView = null;

        regionView.setOnClickListener(null);
        regionView = null;

        categoryView.setOnClickListener(null);
        categoryView = null;

        statsView.setOnClickListener(null);
        statsView = null;

        this.target = null;
    }

}
