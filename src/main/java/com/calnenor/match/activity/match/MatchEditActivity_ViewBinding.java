/*
 * Connects MatchEditActivity's six annotated views to its layout and routes clicks on tv_date,
 * tv_action and iv_back to its single onViewClicked handler, which tells them apart by view id.
 * Each click goes through a debouncing listener, which drops rapid repeat clicks. unbind clears
 * the fields, detaches the listeners and drops the target.
 */
package com.calnenor.match.activity.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

public class MatchEditActivity_ViewBinding<T extends MatchEditActivity> implements Unbinder {
  protected T target;

  /**
   * The click targets are kept apart from the typed fields so unbind can remove their listeners.
   */
  private View viewTvDate;

  private View viewTvAction;

  private View viewIvBack;

  @UiThread
  public MatchEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edHomeScore = Utils.findRequiredViewAsType(source, R.id.ed_home_score, "field 'edHomeScore'", EditText.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    target.edAwayScore = Utils.findRequiredViewAsType(source, R.id.ed_away_score, "field 'edAwayScore'", EditText.class);
    target.tvAway = Utils.findRequiredViewAsType(source, R.id.tv_away, "field 'tvAway'", TextView.class);
    // tv_date and tv_action are both fields and click targets: each is looked up once, cast to
    // TextView for the field, and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onViewClicked'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    viewTvDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    viewTvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back gets only a click listener and no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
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
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edHomeScore = null;
    target.tvHome = null;
    target.edAwayScore = null;
    target.tvAway = null;
    target.tvDate = null;
    target.tvAction = null;

    viewTvDate.setOnClickListener(null);
    viewTvDate = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
