/*
 * Connects a PostFragment to its layout. tv_right, lly_region and lly_section get debounced click
 * listeners that call the fragment's onViewClicked, and seven views are stored into the fragment's
 * fields, with tv_right serving as both a field and a click target. The constructor fails at once
 * if any id is missing or has the wrong type. unbind clears the fields, removes the three
 * listeners, and may be called only once.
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

public class PostFragment_ViewBinding<T extends PostFragment> implements Unbinder {
  protected T target;

  /**
   * These three references exist so unbind can remove the listeners; the two filter rows have no
   * field in the fragment.
   */
  private View viewTvRight;

  private View viewLlyRegion;

  private View viewLlySection;

  @UiThread
  public PostFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views used only as fields are looked up and cast in a single call, with no listener
    // attached.
    target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    target.imgSectionType = Utils.findRequiredViewAsType(source, R.id.img_section_type, "field 'imgSectionType'", ImageView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
    target.lvPost = Utils.findRequiredViewAsType(source, R.id.lv_post, "field 'lvPost'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
    viewLlyRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_section, "method 'onViewClicked'");
    viewLlySection = view;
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

    target.tvRight = null;
    target.tvSection = null;
    target.imgSectionType = null;
    target.tvRegion = null;
    target.imgRegionType = null;
    target.lvPost = null;
    target.llyWarn = null;

    // Each listener captures target, so it is removed before its reference is dropped; otherwise
    // the views would keep the fragment reachable.
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewLlyRegion.setOnClickListener(null);
    viewLlyRegion = null;
    viewLlySection.setOnClickListener(null);
    viewLlySection = null;

    // Setting target to null makes a second unbind call throw.
    this.target = null;
  }
}
