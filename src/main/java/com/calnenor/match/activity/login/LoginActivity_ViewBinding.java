/*
 * Butter Knife binding for LoginActivity. The constructor finds the two edit fields, the two
 * delete icons and the two text buttons in the inflated layout and assigns them to the activity's
 * fields. Each clickable view gets a DebouncingOnClickListener that forwards to onViewClicked.
 * unbind clears the fields, then the listeners, then target, so calling it twice throws
 * IllegalStateException.
 */
package com.calnenor.match.activity.login;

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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here as well as on the activity, so unbind can still remove their
   * listeners after the activity fields are nulled.
   */
  private View viewMobileDel;

  private View viewVerifyDel;

  private View viewGetVerify;

  private View viewLogin;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edMobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'edMobile'", EditText.class);
    // findRequiredView runs first and castView second, so one lookup serves both the click
    // listener and the typed ImageView field. The description names both uses for the lookup's
    // error message.
    view = Utils.findRequiredView(source, R.id.img_mobile_del, "field 'imgMobileDel' and method 'onViewClicked'");
    target.imgMobileDel = Utils.castView(view, R.id.img_mobile_del, "field 'imgMobileDel'", ImageView.class);
    viewMobileDel = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a handled one, so a quick
    // double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edVerify = Utils.findRequiredViewAsType(source, R.id.ed_verify, "field 'edVerify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_verify_del, "field 'imgVerifyDel' and method 'onViewClicked'");
    target.imgVerifyDel = Utils.castView(view, R.id.img_verify_del, "field 'imgVerifyDel'", ImageView.class);
    viewVerifyDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_verify, "field 'tvGetVerify' and method 'onViewClicked'");
    target.tvGetVerify = Utils.castView(view, R.id.tv_get_verify, "field 'tvGetVerify'", TextView.class);
    viewGetVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewLogin = view;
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

    target.edMobile = null;
    target.imgMobileDel = null;
    target.edVerify = null;
    target.imgVerifyDel = null;
    target.tvGetVerify = null;
    target.tvLogin = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the activity.
    viewMobileDel.setOnClickListener(null);
    viewMobileDel = null;
    viewVerifyDel.setOnClickListener(null);
    viewVerifyDel = null;
    viewGetVerify.setOnClickListener(null);
    viewGetVerify = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;

    this.target = null;
  }
}
