/*
 * Wires a MatchNewActivity to its inflated layout. The constructor looks up each required view by
 * id and stores most of them in the activity's fields. It gives eighteen of them a click listener,
 * and every listener forwards the click to the activity's single onViewClicked method. Those
 * eighteen clickable views are also kept in private fields of the binding, because unbind needs
 * them later to detach the listeners. Construction comes first and unbind may run once afterwards;
 * a second unbind throws because the target reference is already cleared.
 */
package com.calnenor.match.activity.match;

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

/**
 * Implements ButterKnife's Unbinder so the owning activity can release, through one unbind call,
 * every view reference and listener set here.
 */
public class MatchNewActivity_ViewBinding<T extends MatchNewActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind tests it to detect a repeated call and clears
   * it last.
   */
  protected T target;

  /**
   * Each of the following View fields holds one view that received a click listener, kept so
   * unbind can set that listener back to null. Four of them (back, competition row, location row,
   * action) have no matching activity field at all.
   */
  private View viewTvDeadline;

  private View viewTvBegindate;

  private View viewImgPost1;

  private View viewImgPostDel1;

  private View viewImgPost2;

  private View viewImgPostDel2;

  private View viewImgPost3;

  private View viewImgPostDel3;

  private View viewImgPost4;

  private View viewImgPostDel4;

  private View viewImgPost5;

  private View viewImgPostDel5;

  private View viewImgPost6;

  private View viewImgPostDel6;

  private View viewIvBack;

  private View viewRlyCompetition;

  private View viewRlyLocation;

  private View viewTvAction;

  /**
   * Must run on the UI thread. Any id absent from source, or a view of the wrong class, makes its
   * lookup throw at once, so the layout passed in must contain every id listed below.
   */
  @UiThread
  public MatchNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found untyped, cast into the activity
    // field, saved in the binding field and given its listener, then overwritten by the next
    // lookup.
    View view;
    // Views that need a field but no click handler are fetched and cast in a single step; the
    // quoted text is only used in the exception message if the lookup fails.
    target.tvCompetition = Utils.findRequiredViewAsType(source, R.id.tv_competition, "field 'tvCompetition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline' and method 'onViewClicked'");
    target.tvDeadline = Utils.castView(view, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    viewTvDeadline = view;
    // The debouncing listener drops repeated clicks that arrive before it is re-enabled, so a fast
    // double tap yields one onViewClicked call. Every listener here calls that same method, which
    // has to tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_begindate, "field 'tvBegindate' and method 'onViewClicked'");
    target.tvBegindate = Utils.castView(view, R.id.tv_begindate, "field 'tvBegindate'", TextView.class);
    viewTvBegindate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These five text views get no listener; only their references are handed to the activity.
    target.edEvents = Utils.findRequiredViewAsType(source, R.id.ed_events, "field 'edEvents'", EditText.class);
    target.edIntroduction = Utils.findRequiredViewAsType(source, R.id.ed_introduction, "field 'edIntroduction'", EditText.class);
    target.edSignupteams = Utils.findRequiredViewAsType(source, R.id.ed_signupteams, "field 'edSignupteams'", EditText.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.edAddress = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'edAddress'", EditText.class);
    // The six post slots follow one pattern: a container bound to a field only, then an image and
    // a delete image that both get fields and click listeners, so slot n touches rllPostN,
    // imgPostN and imgPostDelN.
    target.lllTopPost = Utils.findRequiredViewAsType(source, R.id.lll_top_post, "field 'lllTopPost'", LinearLayout.class);
    target.rllPost1 = Utils.findRequiredViewAsType(source, R.id.rll_post1, "field 'rllPost1'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post1, "field 'imgPost1' and method 'onViewClicked'");
    target.imgPost1 = Utils.castView(view, R.id.img_post1, "field 'imgPost1'", ImageView.class);
    viewImgPost1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del1, "field 'imgPostDel1' and method 'onViewClicked'");
    target.imgPostDel1 = Utils.castView(view, R.id.img_post_del1, "field 'imgPostDel1'", ImageView.class);
    viewImgPostDel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost2 = Utils.findRequiredViewAsType(source, R.id.rll_post2, "field 'rllPost2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post2, "field 'imgPost2' and method 'onViewClicked'");
    target.imgPost2 = Utils.castView(view, R.id.img_post2, "field 'imgPost2'", ImageView.class);
    viewImgPost2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del2, "field 'imgPostDel2' and method 'onViewClicked'");
    target.imgPostDel2 = Utils.castView(view, R.id.img_post_del2, "field 'imgPostDel2'", ImageView.class);
    viewImgPostDel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost3 = Utils.findRequiredViewAsType(source, R.id.rll_post3, "field 'rllPost3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post3, "field 'imgPost3' and method 'onViewClicked'");
    target.imgPost3 = Utils.castView(view, R.id.img_post3, "field 'imgPost3'", ImageView.class);
    viewImgPost3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del3, "field 'imgPostDel3' and method 'onViewClicked'");
    target.imgPostDel3 = Utils.castView(view, R.id.img_post_del3, "field 'imgPostDel3'", ImageView.class);
    viewImgPostDel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Second row container, after which slots 4 to 6 repeat the same three-view pattern as slots 1
    // to 3.
    target.lllBottomPost = Utils.findRequiredViewAsType(source, R.id.lll_bottom_post, "field 'lllBottomPost'", LinearLayout.class);
    target.rllPost4 = Utils.findRequiredViewAsType(source, R.id.rll_post4, "field 'rllPost4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post4, "field 'imgPost4' and method 'onViewClicked'");
    target.imgPost4 = Utils.castView(view, R.id.img_post4, "field 'imgPost4'", ImageView.class);
    viewImgPost4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del4, "field 'imgPostDel4' and method 'onViewClicked'");
    target.imgPostDel4 = Utils.castView(view, R.id.img_post_del4, "field 'imgPostDel4'", ImageView.class);
    viewImgPostDel4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost5 = Utils.findRequiredViewAsType(source, R.id.rll_post5, "field 'rllPost5'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post5, "field 'imgPost5' and method 'onViewClicked'");
    target.imgPost5 = Utils.castView(view, R.id.img_post5, "field 'imgPost5'", ImageView.class);
    viewImgPost5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del5, "field 'imgPostDel5' and method 'onViewClicked'");
    target.imgPostDel5 = Utils.castView(view, R.id.img_post_del5, "field 'imgPostDel5'", ImageView.class);
    viewImgPostDel5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost6 = Utils.findRequiredViewAsType(source, R.id.rll_post6, "field 'rllPost6'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post6, "field 'imgPost6' and method 'onViewClicked'");
    target.imgPost6 = Utils.castView(view, R.id.img_post6, "field 'imgPost6'", ImageView.class);
    viewImgPost6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del6, "field 'imgPostDel6' and method 'onViewClicked'");
    target.imgPostDel6 = Utils.castView(view, R.id.img_post_del6, "field 'imgPostDel6'", ImageView.class);
    viewImgPostDel6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining four clickable views are looked up but never stored in the activity, so the
    // binding's own fields are the only references that let unbind detach their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_competition, "method 'onViewClicked'");
    viewRlyCompetition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_location, "method 'onViewClicked'");
    viewRlyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    viewTvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super, or the fields and listeners set in this class
   * stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so the same target can be cleared field by field and the member
    // reference dropped only at the end.
    T target = this.target;
    // A second call finds target already null and fails here, before it reaches the listener
    // fields that the first call also set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All twenty-eight activity view fields are nulled, so the activity no longer holds views
    // after the binding is released.
    target.tvCompetition = null;
    target.tvDeadline = null;
    target.tvBegindate = null;
    target.edEvents = null;
    target.edIntroduction = null;
    target.edSignupteams = null;
    target.tvLocation = null;
    target.edAddress = null;
    target.lllTopPost = null;
    target.rllPost1 = null;
    target.imgPost1 = null;
    target.imgPostDel1 = null;
    target.rllPost2 = null;
    target.imgPost2 = null;
    target.imgPostDel2 = null;
    target.rllPost3 = null;
    target.imgPost3 = null;
    target.imgPostDel3 = null;
    target.lllBottomPost = null;
    target.rllPost4 = null;
    target.imgPost4 = null;
    target.imgPostDel4 = null;
    target.rllPost5 = null;
    target.imgPost5 = null;
    target.imgPostDel5 = null;
    target.rllPost6 = null;
    target.imgPost6 = null;
    target.imgPostDel6 = null;

    // Each listener must be detached because the anonymous listeners capture target; one left
    // attached would keep the activity reachable from its view after unbind.
    viewTvDeadline.setOnClickListener(null);
    viewTvDeadline = null;
    viewTvBegindate.setOnClickListener(null);
    viewTvBegindate = null;
    viewImgPost1.setOnClickListener(null);
    viewImgPost1 = null;
    viewImgPostDel1.setOnClickListener(null);
    viewImgPostDel1 = null;
    viewImgPost2.setOnClickListener(null);
    viewImgPost2 = null;
    viewImgPostDel2.setOnClickListener(null);
    viewImgPostDel2 = null;
    viewImgPost3.setOnClickListener(null);
    viewImgPost3 = null;
    viewImgPostDel3.setOnClickListener(null);
    viewImgPostDel3 = null;
    viewImgPost4.setOnClickListener(null);
    viewImgPost4 = null;
    viewImgPostDel4.setOnClickListener(null);
    viewImgPostDel4 = null;
    viewImgPost5.setOnClickListener(null);
    viewImgPost5 = null;
    viewImgPostDel5.setOnClickListener(null);
    viewImgPostDel5 = null;
    viewImgPost6.setOnClickListener(null);
    viewImgPost6 = null;
    viewImgPostDel6.setOnClickListener(null);
    viewImgPostDel6 = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlyCompetition.setOnClickListener(null);
    viewRlyCompetition = null;
    viewRlyLocation.setOnClickListener(null);
    viewRlyLocation = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;

    // Cleared last; the check at the top of unbind relies on this state.
    this.target = null;
  }
}
