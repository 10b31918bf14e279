/*
 * Connects BirthdayActivity's layout to its fields and clicks. The constructor looks up tv_birth,
 * tv_zodiac and btn_confirm into the target's fields. It gives tv_birth, btn_confirm and iv_back a
 * debouncing click listener that forwards to onViewClicked. The three clicked views are kept in
 * private fields so unbind can remove their listeners; unbind then clears the target's fields and
 * those references.
 */
package com.calnenor.match.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

public class BirthdayActivity_ViewBinding<T extends BirthdayActivity> implements Unbinder {
  protected T target;

  private View viewTvBirth;

  private View viewBtnConfirm;

  private View viewIvBack;

  @UiThread
  public BirthdayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_birth is both a field and a click source, so one lookup feeds both. The message text
    // names the field and the method when the view is missing or of the wrong type.
    target.tvBirth = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onViewClicked'"), R.id.tv_birth, "field 'tvBirth'", TextView.class);
    viewTvBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvZodiac = Utils.findRequiredViewAsType(source, R.id.tv_zodiac, "field 'tvZodiac'", TextView.class);
    target.btnConfirm = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'"), R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back only gets a listener and is not stored on the target.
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
    // A null target marks bindings that were already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBirth = null;
    target.tvZodiac = null;
    target.btnConfirm = null;

    viewTvBirth.setOnClickListener(null);
    viewTvBirth = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
