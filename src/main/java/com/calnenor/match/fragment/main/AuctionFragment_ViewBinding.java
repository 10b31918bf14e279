/*
 * Connects AuctionFragment's annotated fields and click method to the views in the layout it is
 * given. The constructor looks up each required view by id and stores it on the fragment. It also
 * puts debouncing click listeners on the region and category rows, both forwarding to
 * onViewClicked. unbind reverses this by clearing the fields and listeners, and it may be called
 * only once.
 */
package com.calnenor.match.fragment.main;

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

public class AuctionFragment_ViewBinding<T extends AuctionFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listeners from the two rows.
   */
  private View viewRegion;

  private View viewCategory;

  @UiThread
  public AuctionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing or has the wrong type, and the message
    // names the affected field.
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.imgCategoryType = Utils.findRequiredViewAsType(source, R.id.img_category_type, "field 'imgCategoryType'", ImageView.class);
    target.lvAuction = Utils.findRequiredViewAsType(source, R.id.lv_auction, "field 'lvAuction'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
    viewRegion = view;
    // DebouncingOnClickListener drops taps that come in while an earlier click is still being
    // handled, so a popup cannot be opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_category, "method 'onViewClicked'");
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of failing silently, because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRegion = null;
    target.imgRegionType = null;
    target.tvCategory = null;
    target.imgCategoryType = null;
    target.lvAuction = null;
    target.llyWarn = null;

    // Removing the listeners drops their references to the fragment, so the row views no longer
    // keep it alive.
    viewRegion.setOnClickListener(null);
    viewRegion = null;
    viewCategory.setOnClickListener(null);
    viewCategory = null;

    this.target = null;
  }
}
