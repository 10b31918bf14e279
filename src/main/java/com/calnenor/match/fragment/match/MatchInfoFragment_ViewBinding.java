/*
 * Binds the views of a MatchInfoFragment layout to the fragment's fields and routes taps on the
 * join view to the fragment's onViewClicked, then undoes all of it on unbind. The constructor
 * looks up each view by id in the source view and casts it to the field's type, failing at once if
 * a required view is absent or of the wrong type. The join view is also kept here, so unbind can
 * detach its click listener after the fragment's field has been cleared. unbind may run only once
 * per binding.
 */
package com.calnenor.match.fragment.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.match.R;
import com.mofeng.banner.HRBanner;

public class MatchInfoFragment_ViewBinding<T extends MatchInfoFragment> implements Unbinder {
	protected T target;

	/**
	 * Held separately from target.tvJoin because unbind nulls that field before it removes the
	 * listener.
	 */
	private View	joinView;

	@UiThread
	public MatchInfoFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.bannerMatch = Utils.findRequiredViewAsType(source, R.id.banner_match_info, "field 'bannerMatch'",
				HRBanner.class);
		target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
		target.tvCompetition = Utils.findRequiredViewAsType(source, R.id.tv_competition, "field 'tvCompetition'",
				TextView.class);
		target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'",
				TextView.class);
		target.tvBegindate = Utils.findRequiredViewAsType(source, R.id.tv_begindate, "field 'tvBegindate'",
				TextView.class);
		target.tvSignupteams = Utils.findRequiredViewAsType(source, R.id.tv_signupteams, "field 'tvSignupteams'",
				TextView.class);
		target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'",
				TextView.class);
		// Looked up once and used for both the tvJoin field and the click handler; the description
		// string names both so a lookup error points at each use.
		View view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onViewClicked'");
		target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
		joinView = view;
		// The debouncing listener ignores further clicks that arrive while one is still being
		// handled, so one tap does not call onViewClicked twice.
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
		// A null target means unbind has already run for this binding.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.bannerMatch = null;
		target.imgAvatar = null;
		target.tvName = null;
		target.tvTime = null;
		target.tvTitle = null;
		target.tvContent = null;
		target.tvCompetition = null;
		target.tvDeadline = null;
		target.tvBegindate = null;
		target.tvSignupteams = null;
		target.tvLocation = null;
		target.tvJoin = null;

		// Removing the listener drops the anonymous listener's hold on the fragment, so the view
		// no longer keeps the fragment reachable.
		joinView.setOnClickListener(null);
		joinView = null;

		this.target = null;
	}
}
