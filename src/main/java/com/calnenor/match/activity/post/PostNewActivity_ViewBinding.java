/*
 * Finds the views of a PostNewActivity layout by id, stores them in the activity's fields, and
 * sends clicks from sixteen views to the activity's single onViewClicked method. Twenty-four views
 * are copied into target fields. The sixteen clickable views are also kept in this object's own
 * fields so that unbind can detach their listeners later. The constructor must run before unbind,
 * and unbind may run only once: it clears target, and a second call finds it null and throws.
 */
package com.calnenor.match.activity.post;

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
 * T may be PostNewActivity or any subclass of it, so the same binding code fills the fields that
 * the subclass inherits.
 */
public class PostNewActivity_ViewBinding<T extends PostNewActivity> implements Unbinder {
  /**
   * Non-null from the constructor until unbind finishes; unbind treats null as the sign that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Each of these View fields holds the same object that received a click listener, so that unbind
   * can remove that listener without going through target.
   */
  private View imgPost1View;

  private View imgPostDel1View;

  private View imgPost2View;

  private View imgPostDel2View;

  private View imgPost3View;

  private View imgPostDel3View;

  private View imgPost4View;

  private View imgPostDel4View;

  private View imgPost5View;

  private View imgPostDel5View;

  private View imgPost6View;

  private View imgPostDel6View;

  /**
   * Back, region, section and action have no field on the activity, so these four references are
   * the only place the binding keeps them.
   */
  private View backView;

  private View regionView;

  private View sectionView;

  private View actionView;

  @UiThread
  public PostNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable, reused by each clickable view in turn between its lookup, its cast and its
    // listener registration.
    View view;
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.lllTopPost = Utils.findRequiredViewAsType(source, R.id.lll_top_post, "field 'lllTopPost'", LinearLayout.class);
    target.rllPost1 = Utils.findRequiredViewAsType(source, R.id.rll_post1, "field 'rllPost1'", RelativeLayout.class);
    // Clickable views are found untyped first and then cast, so the same View can be stored for
    // unbind and also given a listener; plain fields use the one-step typed lookup instead.
    view = Utils.findRequiredView(source, R.id.img_post1, "field 'imgPost1' and method 'onViewClicked'");
    target.imgPost1 = Utils.castView(view, R.id.img_post1, "field 'imgPost1'", ImageView.class);
    imgPost1View = view;
    // Every listener forwards the clicked view to one shared onViewClicked, which has to tell the
    // sixteen sources apart by view id. The debouncing base class filters out rapid repeated
    // clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del1, "field 'imgPostDel1' and method 'onViewClicked'");
    target.imgPostDel1 = Utils.castView(view, R.id.img_post_del1, "field 'imgPostDel1'", ImageView.class);
    imgPostDel1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost2 = Utils.findRequiredViewAsType(source, R.id.rll_post2, "field 'rllPost2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post2, "field 'imgPost2' and method 'onViewClicked'");
    target.imgPost2 = Utils.castView(view, R.id.img_post2, "field 'imgPost2'", ImageView.class);
    imgPost2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del2, "field 'imgPostDel2' and method 'onViewClicked'");
    target.imgPostDel2 = Utils.castView(view, R.id.img_post_del2, "field 'imgPostDel2'", ImageView.class);
    imgPostDel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost3 = Utils.findRequiredViewAsType(source, R.id.rll_post3, "field 'rllPost3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post3, "field 'imgPost3' and method 'onViewClicked'");
    target.imgPost3 = Utils.castView(view, R.id.img_post3, "field 'imgPost3'", ImageView.class);
    imgPost3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del3, "field 'imgPostDel3' and method 'onViewClicked'");
    target.imgPostDel3 = Utils.castView(view, R.id.img_post_del3, "field 'imgPostDel3'", ImageView.class);
    imgPostDel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The second row container is only stored as a field; unlike the image slots, it gets no click
    // listener.
    target.lllBottomPost = Utils.findRequiredViewAsType(source, R.id.lll_bottom_post, "field 'lllBottomPost'", LinearLayout.class);
    target.rllPost4 = Utils.findRequiredViewAsType(source, R.id.rll_post4, "field 'rllPost4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post4, "field 'imgPost4' and method 'onViewClicked'");
    target.imgPost4 = Utils.castView(view, R.id.img_post4, "field 'imgPost4'", ImageView.class);
    imgPost4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del4, "field 'imgPostDel4' and method 'onViewClicked'");
    target.imgPostDel4 = Utils.castView(view, R.id.img_post_del4, "field 'imgPostDel4'", ImageView.class);
    imgPostDel4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost5 = Utils.findRequiredViewAsType(source, R.id.rll_post5, "field 'rllPost5'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post5, "field 'imgPost5' and method 'onViewClicked'");
    target.imgPost5 = Utils.castView(view, R.id.img_post5, "field 'imgPost5'", ImageView.class);
    imgPost5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del5, "field 'imgPostDel5' and method 'onViewClicked'");
    target.imgPostDel5 = Utils.castView(view, R.id.img_post_del5, "field 'imgPostDel5'", ImageView.class);
    imgPostDel5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost6 = Utils.findRequiredViewAsType(source, R.id.rll_post6, "field 'rllPost6'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post6, "field 'imgPost6' and method 'onViewClicked'");
    target.imgPost6 = Utils.castView(view, R.id.img_post6, "field 'imgPost6'", ImageView.class);
    imgPost6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del6, "field 'imgPostDel6' and method 'onViewClicked'");
    target.imgPostDel6 = Utils.castView(view, R.id.img_post_del6, "field 'imgPostDel6'", ImageView.class);
    imgPostDel6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four descriptions name only the method, because the matching views are never assigned
    // to any activity field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_region, "method 'onViewClicked'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_section, "method 'onViewClicked'");
    sectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call it, or the activity keeps its view references and the
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against a second unbind: this.target is cleared at the end, so a repeat call stops
    // here before touching the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field that the constructor assigned keeps the activity from holding on to
    // views after unbinding. The list matches the constructor's twenty-four assignments one for
    // one.
    target.tvRegion = null;
    target.tvSection = null;
    target.edTitle = null;
    target.edContent = null;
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

    // Removing each listener breaks the link from the view back to the anonymous listener, which
    // captures target. Each listener is removed before its reference is dropped, because after
    // that the view can no longer be reached.
    imgPost1View.setOnClickListener(null);
    imgPost1View = null;
    imgPostDel1View.setOnClickListener(null);
    imgPostDel1View = null;
    imgPost2View.setOnClickListener(null);
    imgPost2View = null;
    imgPostDel2View.setOnClickListener(null);
    imgPostDel2View = null;
    imgPost3View.setOnClickListener(null);
    imgPost3View = null;
    imgPostDel3View.setOnClickListener(null);
    imgPostDel3View = null;
    imgPost4View.setOnClickListener(null);
    imgPost4View = null;
    imgPostDel4View.setOnClickListener(null);
    imgPostDel4View = null;
    imgPost5View.setOnClickListener(null);
    imgPost5View = null;
    imgPostDel5View.setOnClickListener(null);
    imgPostDel5View = null;
    imgPost6View.setOnClickListener(null);
    imgPost6View = null;
    imgPostDel6View.setOnClickListener(null);
    imgPostDel6View = null;
    backView.setOnClickListener(null);
    backView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    sectionView.setOnClickListener(null);
    sectionView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    // Cleared last, so the guard at the top rejects any later call only after all views have been
    // released.
    this.target = null;
  }
}
