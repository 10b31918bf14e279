/*
 * Assigns the schedule list and the empty-warning layout, found by id in the source view, to a
 * MatchScheduleFragment's fields, and nulls both on unbind. A missing view or a wrong type makes
 * the lookup fail during construction. unbind may run only once; a second call throws, since the
 * target has already been cleared.
 */
package com.calnenor.match.fragment.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MatchScheduleFragment_ViewBinding<T extends MatchScheduleFragment> implements Unbinder {
	protected T target;

	@UiThread
	public MatchScheduleFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.lvSchedule = Utils.findRequiredViewAsType(source, R.id.lv_schedule, "field 'lvSchedule'",
				PullToRefreshListView.class);
		target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.lvSchedule = null;
		target.llyWarn = null;

		this.target = null;
	}
}
