/*
 * Binds LaunchFragment's list and warning views from an inflated root view by id, and clears those
 * fields again on unbind.
 */
package com.calnenor.match.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LaunchFragment_ViewBinding<T extends LaunchFragment> implements Unbinder {
	protected T target;

	@UiThread
	public LaunchFragment_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from source or the view has another
		// type, naming the field in the message.
		target.lvLaunch = Utils.findRequiredViewAsType(source, R.id.lv_launch, "field 'lvLaunch'", PullToRefreshListView.class);
		target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind fails here instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.lvLaunch = null;
		target.llyWarn = null;

		this.target = null;
	}
}
