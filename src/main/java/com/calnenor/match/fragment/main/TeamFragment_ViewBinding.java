/*
 * Connects TeamFragment's layout to its fields and its click handler, and later disconnects them.
 * The constructor looks up the list and the empty-state view, failing if either is missing from
 * the layout. It routes taps on the right-hand text view to onViewClicked through a debouncing
 * listener. unbind nulls those fields, removes the listener and may run only once.
 */
package com.calnenor.match.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TeamFragment_ViewBinding<T extends TeamFragment> implements Unbinder {
  protected T target;

  private View tvRightView;

  @UiThread
  public TeamFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvTeam = Utils.findRequiredViewAsType(source, R.id.lv_team, "field 'lvTeam'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    tvRightView = view;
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
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvTeam = null;
    target.llyWarn = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;

    this.target = null;
  }
}
