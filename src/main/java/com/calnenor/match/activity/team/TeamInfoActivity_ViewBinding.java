/*
 * Connects TeamInfoActivity's layout to its fields and click handler. The constructor looks up
 * each required view by id, stores the three buttons and the player list in the activity's fields,
 * and routes clicks from those buttons and the back icon to onViewClicked. It keeps its own
 * references to the clicked views so that unbind can detach their listeners and clear the
 * activity's fields. unbind may run only once.
 */
package com.calnenor.match.activity.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TeamInfoActivity_ViewBinding<T extends TeamInfoActivity> implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View viewJoin;

    private View viewEdit;

    private View viewDismiss;

    private View viewBack;

    @UiThread
    public TeamInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and its message names the field and
        // method that needed the view.
        view = Utils.findRequiredView(source, R.id.tv_join_confirm, "field 'tvJoin' and method 'onViewClicked'");
        target.tvJoin = Utils.castView(view, R.id.tv_join_confirm, "field 'tvJoin'", TextView.class);
        viewJoin = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
        // passing a click to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_edit_confirm, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit_confirm, "field 'tvEdit'", TextView.class);
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dismiss_confirm, "field 'tvDismiss' and method 'onViewClicked'");
        target.tvDismiss = Utils.castView(view, R.id.tv_dismiss_confirm, "field 'tvDismiss'", TextView.class);
        viewDismiss = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The player list has no click handler, so no separate view reference is kept for it.
        target.lvPlayers = Utils.findRequiredViewAsType(source, R.id.lv_players, "field 'lvPlayers'", PullToRefreshListView.class);

        // The back icon has no field and is only wired to the click handler.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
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
        // A second call throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvJoin = null;
        target.tvEdit = null;
        target.tvDismiss = null;
        target.lvPlayers = null;

        // Listeners are removed so that the views no longer hold references back to the activity.
        viewJoin.setOnClickListener(null);
        viewJoin = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewDismiss.setOnClickListener(null);
        viewDismiss = null;
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
