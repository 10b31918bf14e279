/*
 * Connects ReplyListActivity's list view, empty-state view and back button, and undoes that on
 * unbind. The constructor fills lvReply and llyWarn, throwing if either id is missing or has
 * another view type, and routes back clicks through a debouncing listener to onViewClicked.
 * backView is kept only so unbind can remove that listener. A second unbind call throws because
 * target is already null.
 */
package com.calnenor.match.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ReplyListActivity_ViewBinding<T extends ReplyListActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public ReplyListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvReply = Utils.findRequiredViewAsType(source, R.id.lv_reply, "field 'lvReply'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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

    target.lvReply = null;
    target.llyWarn = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
