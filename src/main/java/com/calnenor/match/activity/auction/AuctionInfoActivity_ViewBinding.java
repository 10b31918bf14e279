/*
 * Wires AuctionInfoActivity's annotated fields and click handler to views found by id in the given
 * source view. The back and bid views both get debounced listeners that forward to onViewClicked.
 * unbind clears those fields and listeners and may run only once.
 */
package com.calnenor.match.activity.auction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuctionInfoActivity_ViewBinding<T extends AuctionInfoActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  private View viewTvBid;

  @UiThread
  public AuctionInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    // A single lookup serves both the tvBid field and the click binding, so the same view is kept
    // in viewTvBid for removal in unbind.
    view = Utils.findRequiredView(source, R.id.tv_bid, "field 'tvBid' and method 'onViewClicked'");
    target.tvBid = Utils.castView(view, R.id.tv_bid, "field 'tvBid'", TextView.class);
    viewTvBid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvBid = Utils.findRequiredViewAsType(source, R.id.lv_bid, "field 'lvBid'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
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
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvDeadline = null;
    target.tvCurrentPrice = null;
    target.tvBid = null;
    target.lvBid = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into the activity.
    viewTvBid.setOnClickListener(null);
    viewTvBid = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
