/*
 * Binds MyTeamActivity's layout views into its fields and attaches debounced click listeners to
 * the two tab labels, the back icon and the right-hand action. Every listener forwards to
 * onViewClicked, which tells them apart by view id. unbind clears the fields and listeners and can
 * run only once per binding.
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

public class MyTeamActivity_ViewBinding<T extends MyTeamActivity> implements Unbinder {
  /**
   * Set to null by unbind; the null then marks the binding as already cleared.
   */
  protected T target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners.
   */
  private View viewTvJoin;

  private View viewIvBack;

  private View viewTvCreate;

  private View viewTvRight;

  @UiThread
  public MyTeamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view lookup, then copied into the matching view field.
    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    target.tvJoin = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onViewClicked'"), R.id.tv_join, "field 'tvJoin'", TextView.class);
    viewTvJoin = view;
    // Debounced listener, so rapid repeat taps are suppressed instead of each reaching
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgJoin = Utils.findRequiredViewAsType(source, R.id.img_join, "field 'imgJoin'", ImageView.class);
    target.tvCreate = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'"), R.id.tv_create, "field 'tvCreate'", TextView.class);
    viewTvCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgCreate = Utils.findRequiredViewAsType(source, R.id.img_create, "field 'imgCreate'", ImageView.class);
    target.lvTeam = Utils.findRequiredViewAsType(source, R.id.lv_team, "field 'lvTeam'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    // The back icon gets no field on the activity, only a click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewTvRight = view;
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

    target.tvJoin = null;
    target.imgJoin = null;
    target.tvCreate = null;
    target.imgCreate = null;
    target.lvTeam = null;
    target.llyWarn = null;

    // Detaching the listeners removes the views' references to the activity through the listener
    // classes.
    viewTvJoin.setOnClickListener(null);
    viewTvJoin = null;
    viewTvCreate.setOnClickListener(null);
    viewTvCreate = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;

    this.target = null;
  }
}
