/*
 * Connects MyCollectionActivity to its inflated layout. The constructor looks up six views in the
 * source view, stores them in the activity's fields, and attaches debouncing click listeners to
 * four more views that all forward to the activity's onViewClicked. It keeps references to those
 * four clickable views so that unbind can detach their listeners; unbind also nulls every bound
 * field and the target.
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

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
    protected T target;

    private View ivBackView;
    private View tvRightView;
    private View llyRegionView;
    private View llySectionView;

    @UiThread
    public MyCollectionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and the
        // description string names the field in that error.
        target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
        target.imgSectionType = Utils.findRequiredViewAsType(source, R.id.img_section_type, "field 'imgSectionType'", ImageView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
        target.lvPost = Utils.findRequiredViewAsType(source, R.id.lv_post, "field 'lvPost'", PullToRefreshListView.class);
        target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
        llyRegionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lly_section, "method 'onViewClicked'");
        llySectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After a first unbind the target is null, so a second call throws; callers must unbind at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSection = null;
        target.imgSectionType = null;
        target.tvRegion = null;
        target.imgRegionType = null;
        target.lvPost = null;
        target.llyWarn = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // holds the target activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        llyRegionView.setOnClickListener(null);
        llyRegionView = null;
        llySectionView.setOnClickListener(null);
        llySectionView = null;

        this.target = null;
    }
}
