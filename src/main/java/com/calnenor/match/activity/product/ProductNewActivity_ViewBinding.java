/*
 * Binds the views of a product-entry screen to fields of the given activity and routes their
 * clicks back to it, in the ButterKnife style. The constructor looks up every view by id in the
 * source hierarchy, stores it in the target's field, and for clickable views also keeps a private
 * reference and attaches a debounced listener. Every listener forwards to the same
 * target.onViewClicked, so the activity must tell the views apart by the passed View. unbind
 * reverses all of this exactly once, after which the binding holds nothing.
 */
package com.calnenor.match.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

public class ProductNewActivity_ViewBinding<T extends ProductNewActivity> implements Unbinder {
  /**
   * Activity receiving the views; it is non-null from construction until unbind, and null
   * afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Each private View field keeps one clickable view so unbind can detach its listener, including
   * the back and action views, which get no field on the target.
   */
  private View viewTvDeadline;

  private View viewImgLaunch1;

  private View viewImgLaunchDel1;

  private View viewImgLaunch2;

  private View viewImgLaunchDel2;

  private View viewImgLaunch3;

  private View viewImgLaunchDel3;

  private View viewImgLaunch4;

  private View viewImgLaunchDel4;

  private View viewImgLaunch5;

  private View viewImgLaunchDel5;

  private View viewImgLaunch6;

  private View viewImgLaunchDel6;

  private View viewIvBack;

  private View viewTvAction;

  @UiThread
  public ProductNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so it must be stored into its private field before being
    // overwritten by the next lookup.
    View view;
    // Plain input fields are looked up and cast in one step, since they need no listener.
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    target.edAuction = Utils.findRequiredViewAsType(source, R.id.ed_auction, "field 'edAuction'", EditText.class);
    target.edBid = Utils.findRequiredViewAsType(source, R.id.ed_bid, "field 'edBid'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    // Views with a click handler are fetched first as a bare View, so the same reference can be
    // cast for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline' and method 'onViewClicked'");
    target.tvDeadline = Utils.castView(view, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    viewTvDeadline = view;
    // The debouncing listener ignores extra clicks that arrive while a previous click is still
    // being handled, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Row containers are bound for the activity's own use and get no click listener.
    target.lllTopLaunch = Utils.findRequiredViewAsType(source, R.id.lll_top_launch, "field 'lllTopLaunch'", LinearLayout.class);
    target.rllLaunch1 = Utils.findRequiredViewAsType(source, R.id.rll_launch1, "field 'rllLaunch1'", RelativeLayout.class);
    // Each slot from 1 to 6 repeats the same pattern: a container, an image view and a delete
    // icon, where both the image and the icon report clicks to the shared handler.
    view = Utils.findRequiredView(source, R.id.img_launch1, "field 'imgLaunch1' and method 'onViewClicked'");
    target.imgLaunch1 = Utils.castView(view, R.id.img_launch1, "field 'imgLaunch1'", ImageView.class);
    viewImgLaunch1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The delete icon of slot 1 shares the handler with its image, so onViewClicked must check the
    // id to know whether to pick or remove an image.
    view = Utils.findRequiredView(source, R.id.img_launch_del1, "field 'imgLaunchDel1' and method 'onViewClicked'");
    target.imgLaunchDel1 = Utils.castView(view, R.id.img_launch_del1, "field 'imgLaunchDel1'", ImageView.class);
    viewImgLaunchDel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllLaunch2 = Utils.findRequiredViewAsType(source, R.id.rll_launch2, "field 'rllLaunch2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_launch2, "field 'imgLaunch2' and method 'onViewClicked'");
    target.imgLaunch2 = Utils.castView(view, R.id.img_launch2, "field 'imgLaunch2'", ImageView.class);
    viewImgLaunch2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_launch_del2, "field 'imgLaunchDel2' and method 'onViewClicked'");
    target.imgLaunchDel2 = Utils.castView(view, R.id.img_launch_del2, "field 'imgLaunchDel2'", ImageView.class);
    viewImgLaunchDel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllLaunch3 = Utils.findRequiredViewAsType(source, R.id.rll_launch3, "field 'rllLaunch3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_launch3, "field 'imgLaunch3' and method 'onViewClicked'");
    target.imgLaunch3 = Utils.castView(view, R.id.img_launch3, "field 'imgLaunch3'", ImageView.class);
    viewImgLaunch3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_launch_del3, "field 'imgLaunchDel3' and method 'onViewClicked'");
    target.imgLaunchDel3 = Utils.castView(view, R.id.img_launch_del3, "field 'imgLaunchDel3'", ImageView.class);
    viewImgLaunchDel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Slots 4 to 6 sit in this second row container, mirroring slots 1 to 3 in the top row.
    target.lllBottomLaunch = Utils.findRequiredViewAsType(source, R.id.lll_bottom_launch, "field 'lllBottomLaunch'", LinearLayout.class);
    target.rllLaunch4 = Utils.findRequiredViewAsType(source, R.id.rll_launch4, "field 'rllLaunch4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_launch4, "field 'imgLaunch4' and method 'onViewClicked'");
    target.imgLaunch4 = Utils.castView(view, R.id.img_launch4, "field 'imgLaunch4'", ImageView.class);
    viewImgLaunch4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_launch_del4, "field 'imgLaunchDel4' and method 'onViewClicked'");
    target.imgLaunchDel4 = Utils.castView(view, R.id.img_launch_del4, "field 'imgLaunchDel4'", ImageView.class);
    viewImgLaunchDel4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllLaunch5 = Utils.findRequiredViewAsType(source, R.id.rll_launch5, "field 'rllLaunch5'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_launch5, "field 'imgLaunch5' and method 'onViewClicked'");
    target.imgLaunch5 = Utils.castView(view, R.id.img_launch5, "field 'imgLaunch5'", ImageView.class);
    viewImgLaunch5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_launch_del5, "field 'imgLaunchDel5' and method 'onViewClicked'");
    target.imgLaunchDel5 = Utils.castView(view, R.id.img_launch_del5, "field 'imgLaunchDel5'", ImageView.class);
    viewImgLaunchDel5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllLaunch6 = Utils.findRequiredViewAsType(source, R.id.rll_launch6, "field 'rllLaunch6'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_launch6, "field 'imgLaunch6' and method 'onViewClicked'");
    target.imgLaunch6 = Utils.castView(view, R.id.img_launch6, "field 'imgLaunch6'", ImageView.class);
    viewImgLaunch6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_launch_del6, "field 'imgLaunchDel6' and method 'onViewClicked'");
    target.imgLaunchDel6 = Utils.castView(view, R.id.img_launch_del6, "field 'imgLaunchDel6'", ImageView.class);
    viewImgLaunchDel6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view is bound only for its click, so it exists just in this private field and never
    // on the target.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The action view follows the same click-only pattern as the back view.
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    viewTvAction = view;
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
    // Reads the field into a local so the null check and the clearing below act on the same
    // object.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's view fields lets the view hierarchy be released even if the activity
    // object outlives it.
    target.edTitle = null;
    target.edNum = null;
    target.edAuction = null;
    target.edBid = null;
    target.edContent = null;
    target.tvDeadline = null;
    target.lllTopLaunch = null;
    target.rllLaunch1 = null;
    target.imgLaunch1 = null;
    target.imgLaunchDel1 = null;
    target.rllLaunch2 = null;
    target.imgLaunch2 = null;
    target.imgLaunchDel2 = null;
    target.rllLaunch3 = null;
    target.imgLaunch3 = null;
    target.imgLaunchDel3 = null;
    target.lllBottomLaunch = null;
    target.rllLaunch4 = null;
    target.imgLaunch4 = null;
    target.imgLaunchDel4 = null;
    target.rllLaunch5 = null;
    target.imgLaunch5 = null;
    target.imgLaunchDel5 = null;
    target.rllLaunch6 = null;
    target.imgLaunch6 = null;
    target.imgLaunchDel6 = null;

    // Removing each listener drops the anonymous class's reference to target, and the private
    // field is then nulled so this binding keeps no view either.
    viewTvDeadline.setOnClickListener(null);
    viewTvDeadline = null;
    viewImgLaunch1.setOnClickListener(null);
    viewImgLaunch1 = null;
    viewImgLaunchDel1.setOnClickListener(null);
    viewImgLaunchDel1 = null;
    viewImgLaunch2.setOnClickListener(null);
    viewImgLaunch2 = null;
    viewImgLaunchDel2.setOnClickListener(null);
    viewImgLaunchDel2 = null;
    viewImgLaunch3.setOnClickListener(null);
    viewImgLaunch3 = null;
    viewImgLaunchDel3.setOnClickListener(null);
    viewImgLaunchDel3 = null;
    viewImgLaunch4.setOnClickListener(null);
    viewImgLaunch4 = null;
    viewImgLaunchDel4.setOnClickListener(null);
    viewImgLaunchDel4 = null;
    viewImgLaunch5.setOnClickListener(null);
    viewImgLaunch5 = null;
    viewImgLaunchDel5.setOnClickListener(null);
    viewImgLaunchDel5 = null;
    viewImgLaunch6.setOnClickListener(null);
    viewImgLaunch6 = null;
    viewImgLaunchDel6.setOnClickListener(null);
    viewImgLaunchDel6 = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;

    // Cleared last, so an exception in the steps above leaves the binding still marked as bound.
    this.target = null;
  }
}
