/*
 * Binds the activity's views and click handlers. It looks up each required view by id, stores it
 * in the target's fields, and routes clicks on the thumbnail, action and back views to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and a
 * second call throws.
 */
package com.calnenor.match.activity.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

public class TeamEditActivity_ViewBinding<T extends TeamEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listeners. The back view has no field on the
   * activity, so it is held only here.
   */
  private View imgThumbView;
  private View tvActionView;
  private View ivBackView;

  @UiThread
  public TeamEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.img_thumb, "field 'imgThumb' and method 'onViewClicked'");
    target.imgThumb = Utils.castView(view, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
    imgThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    target.edContact = Utils.findRequiredViewAsType(source, R.id.ed_contact, "field 'edContact'", EditText.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edWechat = Utils.findRequiredViewAsType(source, R.id.ed_wechat, "field 'edWechat'", EditText.class);
    target.edQQ = Utils.findRequiredViewAsType(source, R.id.ed_qq, "field 'edQQ'", EditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    // A null target means unbind already ran, so a second call throws instead of detaching the
    // listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgThumb = null;
    target.edName = null;
    target.edContact = null;
    target.edPhone = null;
    target.edWechat = null;
    target.edQQ = null;
    target.edEmail = null;
    target.tvAction = null;

    imgThumbView.setOnClickListener(null);
    imgThumbView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
