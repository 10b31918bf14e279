/*
 * Looks up the views that MatchFragment needs in its inflated layout, stores them in the
 * fragment's fields, and sends clicks on four labelled tab views and one right-hand view to the
 * fragment's single onViewClicked handler. unbind reverses all of this and may run only once per
 * binding.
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

public class MatchFragment_ViewBinding<T extends MatchFragment> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept here as well as on the target so that unbind can detach its
   * listener; tv_right is kept only here because the fragment has no field for it.
   */
  private View viewTvProgress;

  private View viewTvEnter;

  private View viewTvNostart;

  private View viewTvComplete;

  private View viewTvRight;

  @UiThread
  public MatchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field and method in that error; castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_progress, "field 'tvProgress' and method 'onViewClicked'");
    target.tvProgress = Utils.castView(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    viewTvProgress = view;
    // The debouncing listener ignores further clicks that come in quick succession, so a double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgProgress = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imgProgress'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'tvEnter' and method 'onViewClicked'");
    target.tvEnter = Utils.castView(view, R.id.tv_enter, "field 'tvEnter'", TextView.class);
    viewTvEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgEnter = Utils.findRequiredViewAsType(source, R.id.img_enter, "field 'imgEnter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_nostart, "field 'tvNostart' and method 'onViewClicked'");
    target.tvNostart = Utils.castView(view, R.id.tv_nostart, "field 'tvNostart'", TextView.class);
    viewTvNostart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgNostart = Utils.findRequiredViewAsType(source, R.id.img_nostart, "field 'imgNostart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    viewTvComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgComplete = Utils.findRequiredViewAsType(source, R.id.img_complete, "field 'imgComplete'", ImageView.class);
    target.lvMatch = Utils.findRequiredViewAsType(source, R.id.lv_match, "field 'lvMatch'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    // tv_right is bound for its click only; the fragment tells it apart from the tabs through the
    // view id it is given.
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
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProgress = null;
    target.imgProgress = null;
    target.tvEnter = null;
    target.imgEnter = null;
    target.tvNostart = null;
    target.imgNostart = null;
    target.tvComplete = null;
    target.imgComplete = null;
    target.lvMatch = null;
    target.llyWarn = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable once unbound.
    viewTvProgress.setOnClickListener(null);
    viewTvProgress = null;
    viewTvEnter.setOnClickListener(null);
    viewTvEnter = null;
    viewTvNostart.setOnClickListener(null);
    viewTvNostart = null;
    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;

    this.target = null;
  }
}
