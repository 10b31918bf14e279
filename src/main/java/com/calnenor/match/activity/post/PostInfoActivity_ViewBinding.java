/*
 * Connects PostInfoActivity to its layout. The constructor looks up six views into the activity's
 * fields and puts debouncing click listeners on four more, each forwarding to onViewClicked.
 * unbind undoes this by nulling the fields, detaching the listeners and dropping its own
 * references. A second unbind throws.
 */
package com.calnenor.match.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PostInfoActivity_ViewBinding<T extends PostInfoActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View backView;
    private View likeView;
    private View collectionView;
    private View replyConfirmView;

    @UiThread
    public PostInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or has another type; the quoted
        // string names the field in that message.
        target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.imgCollection = Utils.findRequiredViewAsType(source, R.id.img_collection, "field 'imgCollection'", ImageView.class);
        target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
        target.lvReply = Utils.findRequiredViewAsType(source, R.id.lv_reply, "field 'lvReply'", PullToRefreshListView.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores a click that arrives while a previous click is still
        // being handled, so a quick double tap calls onViewClicked only once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        likeView = Utils.findRequiredView(source, R.id.lly_like, "method 'onViewClicked'");
        likeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        collectionView = Utils.findRequiredView(source, R.id.lly_collection, "method 'onViewClicked'");
        collectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        replyConfirmView = Utils.findRequiredView(source, R.id.tv_reply_confirm, "method 'onViewClicked'");
        replyConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets a second call detect that bindings were already
        // cleared.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.imgLike = null;
        target.tvLike = null;
        target.tvReply = null;
        target.imgCollection = null;
        target.tvCollection = null;
        target.lvReply = null;

        backView.setOnClickListener(null);
        backView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        collectionView.setOnClickListener(null);
        collectionView = null;
        replyConfirmView.setOnClickListener(null);
        replyConfirmView = null;

        // Target is cleared last; it is the marker that the null check above tests.
        this.target = null;
    }
}
