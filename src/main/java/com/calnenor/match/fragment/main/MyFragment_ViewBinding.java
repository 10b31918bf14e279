/*
 * Connects a MyFragment instance to its inflated layout. The constructor looks up each required
 * view in the source tree and stores six of them into the fragment's fields. It attaches a
 * debounced click listener to fifteen views, and all of them call the fragment's single
 * onViewClicked, which tells them apart by view id. A reference to every clickable view is kept in
 * this object, so unbind can later detach the listeners and drop the references. The constructor
 * runs once on the UI thread after inflation; unbind may run only once, and afterwards the
 * fragment's bound fields are null.
 */
package com.calnenor.match.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

/**
 * The target field is protected, so subclass bindings can read it; the type parameter lets a
 * subclass of MyFragment reuse these bindings.
 */
public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * Each view field holds a clicked view only so unbind can remove its listener. For the layout
   * rows and the settings icon this is the only reference, because the fragment keeps no field for
   * them.
   */
  private View viewIvAvatar;

  private View viewTvNickname;

  private View viewTvSign;

  private View viewTvMobile;

  private View viewTvGender;

  private View viewTvBirth;

  private View viewLlMatch;

  private View viewLlTeam;

  private View viewLlCollection;

  private View viewLlPost;

  private View viewLlAuction;

  private View viewLlOrder;

  private View viewLlContact;

  private View viewLlFeedback;

  private View viewIvSet;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One local variable is reused for every lookup, so each value is copied into its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    viewIvAvatar = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run the
    // reset it posts after the previous click. A fast double tap therefore reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onViewClicked'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    viewTvNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign, "field 'tvSign' and method 'onViewClicked'");
    target.tvSign = Utils.castView(view, R.id.tv_sign, "field 'tvSign'", TextView.class);
    viewTvSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile' and method 'onViewClicked'");
    target.tvMobile = Utils.castView(view, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    viewTvMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onViewClicked'");
    target.tvGender = Utils.castView(view, R.id.tv_gender, "field 'tvGender'", TextView.class);
    viewTvGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onViewClicked'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    viewTvBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on only a listener is bound. These layout rows and the settings icon have no field
    // in the fragment, so findRequiredView is used without castView.
    view = Utils.findRequiredView(source, R.id.ll_match, "method 'onViewClicked'");
    viewLlMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_team, "method 'onViewClicked'");
    viewLlTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_collection, "method 'onViewClicked'");
    viewLlCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_post, "method 'onViewClicked'");
    viewLlPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auction, "method 'onViewClicked'");
    viewLlAuction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order, "method 'onViewClicked'");
    viewLlOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact, "method 'onViewClicked'");
    viewLlContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    viewLlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
    viewIvSet = view;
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
    // The target is read once into a local. A null value means unbind already ran, so a second
    // call throws instead of passing silently.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's view fields are nulled first, so the fragment holds no views once its layout
    // is gone.
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvSign = null;
    target.tvMobile = null;
    target.tvGender = null;
    target.tvBirth = null;

    // Each listener captures target, so it is removed before its reference is dropped. A view that
    // outlives the binding would otherwise keep the fragment reachable.
    viewIvAvatar.setOnClickListener(null);
    viewIvAvatar = null;
    viewTvNickname.setOnClickListener(null);
    viewTvNickname = null;
    viewTvSign.setOnClickListener(null);
    viewTvSign = null;
    viewTvMobile.setOnClickListener(null);
    viewTvMobile = null;
    viewTvGender.setOnClickListener(null);
    viewTvGender = null;
    viewTvBirth.setOnClickListener(null);
    viewTvBirth = null;
    viewLlMatch.setOnClickListener(null);
    viewLlMatch = null;
    viewLlTeam.setOnClickListener(null);
    viewLlTeam = null;
    viewLlCollection.setOnClickListener(null);
    viewLlCollection = null;
    viewLlPost.setOnClickListener(null);
    viewLlPost = null;
    viewLlAuction.setOnClickListener(null);
    viewLlAuction = null;
    viewLlOrder.setOnClickListener(null);
    viewLlOrder = null;
    viewLlContact.setOnClickListener(null);
    viewLlContact = null;
    viewLlFeedback.setOnClickListener(null);
    viewLlFeedback = null;
    viewIvSet.setOnClickListener(null);
    viewIvSet = null;

    // Clearing target last marks the binding as spent for the null check at the top.
    this.target = null;
  }
}
