/*
 * Wires the reply-composing screen's views into a ReplyActivity and later detaches them. The
 * constructor looks up each view by id inside the source view tree and stores it in the matching
 * target field. For the six image slots and the back and action views, it also installs a
 * debouncing click listener that forwards to target.onViewClicked, which must tell those views
 * apart by id. Clickable views are kept in private fields so unbind can remove their listeners,
 * and unbind may run only once per binding.
 */
package com.calnenor.match.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;

public class ReplyActivity_ViewBinding<T extends ReplyActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each of these eight fields holds a view that received a click listener, kept only so unbind
   * can clear that listener; the text field and the container layouts get no listener and so need
   * no such field.
   */
  private View imgPost1View;

  private View imgPostDel1View;

  private View imgPost2View;

  private View imgPostDel2View;

  private View imgPost3View;

  private View imgPostDel3View;

  private View backView;

  private View actionView;

  @UiThread
  public ReplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the id is missing from the
    // layout or belongs to a view of another class, so a layout change surfaces here at bind time.
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.lllTopPost = Utils.findRequiredViewAsType(source, R.id.lll_top_post, "field 'lllTopPost'", LinearLayout.class);
    target.rllPost1 = Utils.findRequiredViewAsType(source, R.id.rll_post1, "field 'rllPost1'", RelativeLayout.class);
    // Clickable views are found as a plain View and cast separately, because the same reference
    // serves both the typed target field and the listener bookkeeping.
    view = Utils.findRequiredView(source, R.id.img_post1, "field 'imgPost1' and method 'onViewClicked'");
    target.imgPost1 = Utils.castView(view, R.id.img_post1, "field 'imgPost1'", ImageView.class);
    imgPost1View = view;
    // Every listener forwards to the one target method; the debouncing base class drops further
    // clicks on any debounced view until the main thread runs the re-enable step posted by the
    // first click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del1, "field 'imgPostDel1' and method 'onViewClicked'");
    target.imgPostDel1 = Utils.castView(view, R.id.img_post_del1, "field 'imgPostDel1'", ImageView.class);
    imgPostDel1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost2 = Utils.findRequiredViewAsType(source, R.id.rll_post2, "field 'rllPost2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post2, "field 'imgPost2' and method 'onViewClicked'");
    target.imgPost2 = Utils.castView(view, R.id.img_post2, "field 'imgPost2'", ImageView.class);
    imgPost2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del2, "field 'imgPostDel2' and method 'onViewClicked'");
    target.imgPostDel2 = Utils.castView(view, R.id.img_post_del2, "field 'imgPostDel2'", ImageView.class);
    imgPostDel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rllPost3 = Utils.findRequiredViewAsType(source, R.id.rll_post3, "field 'rllPost3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post3, "field 'imgPost3' and method 'onViewClicked'");
    target.imgPost3 = Utils.castView(view, R.id.img_post3, "field 'imgPost3'", ImageView.class);
    imgPost3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del3, "field 'imgPostDel3' and method 'onViewClicked'");
    target.imgPostDel3 = Utils.castView(view, R.id.img_post_del3, "field 'imgPostDel3'", ImageView.class);
    imgPostDel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back and action views have no target field, so only the listener is attached and the
    // view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    actionView = view;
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
    // Copying to a local lets the null check and the clearing use one reference; a second unbind
    // call throws here.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that capture target.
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
    backView.setOnClickListener(null);
    backView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    // Nulling target last marks the binding as cleared for the check above.
    this.target = null;
  }
}
