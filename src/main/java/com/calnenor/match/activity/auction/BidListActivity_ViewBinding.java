/*
 * Butter Knife binding for BidListActivity. The constructor finds lv_bid, lly_warn and iv_back in
 * the inflated layout, stores the first two on the activity's fields, and routes debounced iv_back
 * clicks to onViewClicked. unbind undoes each step and nulls target, so a second call throws
 * IllegalStateException.
 */
package com.calnenor.match.activity.auction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BidListActivity_ViewBinding<T extends BidListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the back view.
   */
  private View viewBack;

  @UiThread
  public BidListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvBid = Utils.findRequiredViewAsType(source, R.id.lv_bid, "field 'lvBid'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvBid = null;
    target.llyWarn = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
