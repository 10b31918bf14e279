/*
 * Connects MatchInfoActivity's annotated view fields and its click handler to the views found
 * inside a given source view. The constructor looks up each required id and stores it in the
 * activity's field. For the six tab TextViews and the back image, it also routes clicks through a
 * debouncing listener to onViewClicked. It keeps its own references to those seven clickable views
 * so unbind can later remove their listeners and null out everything it set.
 */
package com.calnenor.match.activity.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

/**
 * T lets a subclass of MatchInfoActivity be bound through this class while keeping access to the
 * inherited fields.
 */
public class MatchInfoActivity_ViewBinding<T extends MatchInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which later uses null here to detect a second call.
   */
  protected T target;

  /**
   * The clickable views are kept only so unbind can remove their listeners. iv_back has no field
   * on the activity, so viewBack is its only reference here.
   */
  private View viewInfo;

  private View viewSchedule;

  private View viewRank;

  private View viewSingle;

  private View viewDouble;

  private View viewTeam;

  private View viewBack;

  @UiThread
  public MatchInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, and the description string names the field
    // and method in that error. castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'onViewClicked'");
    target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
    viewInfo = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled on the main loop. This stops a quick double tap from running onViewClicked twice in
    // a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule' and method 'onViewClicked'");
    target.tvSchedule = Utils.castView(view, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
    viewSchedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Layout rows are fields only; they get no click listener here.
    target.llyRank = Utils.findRequiredViewAsType(source, R.id.lly_rank, "field 'llyRank'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_rank, "field 'tvRank' and method 'onViewClicked'");
    target.tvRank = Utils.castView(view, R.id.tv_rank, "field 'tvRank'", TextView.class);
    viewRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llySingle = Utils.findRequiredViewAsType(source, R.id.lly_single, "field 'llySingle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_single, "field 'tvSingle' and method 'onViewClicked'");
    target.tvSingle = Utils.castView(view, R.id.tv_single, "field 'tvSingle'", TextView.class);
    viewSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llyDouble = Utils.findRequiredViewAsType(source, R.id.lly_double, "field 'llyDouble'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_double, "field 'tvDouble' and method 'onViewClicked'");
    target.tvDouble = Utils.castView(view, R.id.tv_double, "field 'tvDouble'", TextView.class);
    viewDouble = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_team, "field 'tvTeam' and method 'onViewClicked'");
    target.tvTeam = Utils.castView(view, R.id.tv_team, "field 'tvTeam'", TextView.class);
    viewTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound only for its click and stored in no activity field.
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
    // Copied to a local so the null check and the field clears below all work on one value.
    T target = this.target;
    // A second call to unbind fails at once instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are set to null so it stops holding views after unbind; any later
    // use of them will see null.
    target.tvInfo = null;
    target.tvSchedule = null;
    target.llyRank = null;
    target.tvRank = null;
    target.llySingle = null;
    target.tvSingle = null;
    target.llyDouble = null;
    target.tvDouble = null;
    target.tvTeam = null;

    // Each listener is removed before its reference is dropped, so a stray click can no longer
    // reach onViewClicked.
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewSchedule.setOnClickListener(null);
    viewSchedule = null;
    viewRank.setOnClickListener(null);
    viewRank = null;
    viewSingle.setOnClickListener(null);
    viewSingle = null;
    viewDouble.setOnClickListener(null);
    viewDouble = null;
    viewTeam.setOnClickListener(null);
    viewTeam = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // Marks the binder as cleared for the check at the top of unbind.
    this.target = null;
  }
}
