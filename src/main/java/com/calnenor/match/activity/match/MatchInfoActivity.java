/*
 * Hosts a match screen with six tabs (info, schedule, rank, single, double and team), each backed
 * by a fragment that is swapped into one frame. init reads the MatchInfo passed in the launching
 * Intent, sets which tab rows are visible, gives every fragment that same object and attaches only
 * the info fragment. onViewClicked then shows the chosen tab's fragment, hides any others already
 * added and marks only that tab's TextView as selected; the back button finishes the activity. The
 * click handler relies on fragmentManager and the fragment fields that init sets, so init has to
 * have run before any click.
 */
package com.calnenor.match.activity.match;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.match.R;
import com.calnenor.match.base.BaseActivity;
import com.calnenor.match.fragment.match.MatchDoubleFragment;
import com.calnenor.match.fragment.match.MatchInfoFragment;
import com.calnenor.match.fragment.match.MatchRankFragment;
import com.calnenor.match.fragment.match.MatchScheduleFragment;
import com.calnenor.match.fragment.match.MatchSingleFragment;
import com.calnenor.match.fragment.match.MatchTeamFragment;
import com.calnenor.match.mode.MatchInfo;

public class MatchInfoActivity extends BaseActivity {
    /**
     * Filled in by MatchInfoActivity_ViewBinding from the layout. The tv_ TextViews act as tab
     * buttons, and the lly_ LinearLayouts are the rows whose visibility init changes.
     */
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_schedule)
    TextView tvSchedule;
    @BindView(R.id.lly_rank)
    LinearLayout llyRank;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.lly_single)
    LinearLayout llySingle;
    @BindView(R.id.tv_single)
    TextView tvSingle;
    @BindView(R.id.lly_double)
    LinearLayout llyDouble;
    @BindView(R.id.tv_double)
    TextView tvDouble;
    @BindView(R.id.tv_team)
    TextView tvTeam;
    /**
     * There is one instance per tab, created in init and reused for the life of the activity. A
     * fragment is added to the frame at most once and is afterwards only hidden or shown, so its
     * state and view survive switching tabs.
     */
    private MatchInfoFragment infoFragment;
    private MatchScheduleFragment scheduleFragment;
    private MatchRankFragment rankFragment;
    private MatchSingleFragment singleFragment;
    private MatchDoubleFragment doubleFragment;
    private MatchTeamFragment teamFragment;
    /**
     * Cached in init so each click can begin a transaction without looking the manager up again.
     */
    private FragmentManager fragmentManager;
    /**
     * The match passed under the Intent key "matchInfo". Every fragment holds this same reference,
     * so a change made through one fragment is seen by the others.
     */
    private MatchInfo matchInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_match_info;
    }

    @Override
    public void init() {
        // The extra must be present under this exact key and must be a MatchInfo; an object of any
        // other type makes the cast throw ClassCastException.
        matchInfo = (MatchInfo) getIntent().getSerializableExtra("matchInfo");
        // Competition id 1 shows the rank row and hides the single and double rows. For any other
        // id, these rows keep the visibility declared in the layout.
        if (matchInfo.getCompetitionId() == 1) {
            llyRank.setVisibility(View.VISIBLE);
            llySingle.setVisibility(View.GONE);
            llyDouble.setVisibility(View.GONE);
        }

        // The starting selection matches the fragment attached below: info is selected and every
        // other tab is cleared.
        tvInfo.setSelected(true);
        tvSchedule.setSelected(false);
        tvRank.setSelected(false);
        tvSingle.setSelected(false);
        tvDouble.setSelected(false);
        tvTeam.setSelected(false);

        // All six fragments are built up front and share the same MatchInfo reference through a
        // field rather than arguments, so a fragment the system restores (after rotation or process
        // death) gets no matchInfo from here; it is removed below.
        infoFragment = new MatchInfoFragment();
        infoFragment.matchInfo = matchInfo;
        scheduleFragment = new MatchScheduleFragment();
        scheduleFragment.matchInfo = matchInfo;
        rankFragment = new MatchRankFragment();
        rankFragment.matchInfo = matchInfo;
        singleFragment = new MatchSingleFragment();
        singleFragment.matchInfo = matchInfo;
        doubleFragment = new MatchDoubleFragment();
        doubleFragment.matchInfo = matchInfo;
        teamFragment = new MatchTeamFragment();
        teamFragment.matchInfo = matchInfo;

        // Only the info tab is attached at start, in place of any restored ones; the other
        // fragments are added lazily the first time their tab is clicked.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment restored : fragmentManager.getFragments()) {
            transaction.remove(restored);
        }
        // The tag "info" is the same one the click handler uses when it re-adds this fragment.
        transaction.add(R.id.match_info_frame, infoFragment, "info");
        // Committed at once, so restored fragments are gone before the activity starts and makes
        // their views; allowing state loss lets it go through even if state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @OnClick({R.id.iv_back, R.id.tv_info, R.id.tv_schedule, R.id.tv_rank, R.id.tv_single, R.id.tv_double, R.id.tv_team})
    public void onViewClicked(View view) {
        // Each tab case follows one pattern: hide every other fragment that isAdded, add its own
        // fragment on the first visit, show it, commit, then set the selection flags so exactly
        // one tab reads as selected.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.iv_back:
                // Back finishes the activity without committing any fragment change.
                finish();
                break;
            case R.id.tv_info:
                // The isAdded guards skip fragments that were never attached. On an early click
                // most of them are false, because tabs are added only when first visited.
                if (scheduleFragment.isAdded()) {
                    transaction.hide(scheduleFragment);
                }
                if (rankFragment.isAdded()) {
                    transaction.hide(rankFragment);
                }
                if (singleFragment.isAdded()) {
                    transaction.hide(singleFragment);
                }
                if (doubleFragment.isAdded()) {
                    transaction.hide(doubleFragment);
                }
                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }
                // Info is normally already added by init, so this branch is usually skipped and
                // the fragment is only shown again.
                if (!infoFragment.isAdded()) {
                    transaction.add(R.id.match_info_frame, infoFragment, "info");
                }
                transaction.show(infoFragment);
                // commit is asynchronous: the fragment switch runs on a later pass of the main
                // loop, while the selection flags below change immediately.
                transaction.commit();
                tvInfo.setSelected(true);
                tvSchedule.setSelected(false);
                tvRank.setSelected(false);
                tvSingle.setSelected(false);
                tvDouble.setSelected(false);
                tvTeam.setSelected(false);
                break;
            case R.id.tv_schedule:
                // Example: on the first schedule click after start, only info is added, so this
                // hides info, skips the other four checks, adds schedule with tag "schedule" and
                // shows it. On a later visit schedule is already added and is only shown, so its
                // earlier view state is kept.
                if (infoFragment.isAdded()) {
                    transaction.hide(infoFragment);
                }
                if (rankFragment.isAdded()) {
                    transaction.hide(rankFragment);
                }
                if (singleFragment.isAdded()) {
                    transaction.hide(singleFragment);
                }
                if (doubleFragment.isAdded()) {
                    transaction.hide(doubleFragment);
                }
                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }
                if (!scheduleFragment.isAdded()) {
                    transaction.add(R.id.match_info_frame, scheduleFragment, "schedule");
                }
                transaction.show(scheduleFragment);
                transaction.commit();
                tvInfo.setSelected(false);
                tvSchedule.setSelected(true);
                tvRank.setSelected(false);
                tvSingle.setSelected(false);
                tvDouble.setSelected(false);
                tvTeam.setSelected(false);
                break;
            case R.id.tv_rank:
                if (infoFragment.isAdded()) {
                    transaction.hide(infoFragment);
                }
                if (scheduleFragment.isAdded()) {
                    transaction.hide(scheduleFragment);
                }
                if (singleFragment.isAdded()) {
                    transaction.hide(singleFragment);
                }
                if (doubleFragment.isAdded()) {
                    transaction.hide(doubleFragment);
                }
                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }
                // The handler never reads the competition id. Whether this tab can be clicked
                // depends only on the row visibility set in init and in the layout.
                if (!rankFragment.isAdded()) {
                    transaction.add(R.id.match_info_frame, rankFragment, "rank");
                }
                transaction.show(rankFragment);
                transaction.commit();
                tvInfo.setSelected(false);
                tvSchedule.setSelected(false);
                tvRank.setSelected(true);
                tvSingle.setSelected(false);
                tvDouble.setSelected(false);
                tvTeam.setSelected(false);
                break;
            case R.id.tv_single:
                if (infoFragment.isAdded()) {
                    transaction.hide(infoFragment);
                }
                if (scheduleFragment.isAdded()) {
                    transaction.hide(scheduleFragment);
                }
                if (rankFragment.isAdded()) {
                    transaction.hide(rankFragment);
                }
                if (doubleFragment.isAdded()) {
                    transaction.hide(doubleFragment);
                }
                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }
                if (!singleFragment.isAdded()) {
                    transaction.add(R.id.match_info_frame, singleFragment, "single");
                }
                transaction.show(singleFragment);
                transaction.commit();
                tvInfo.setSelected(false);
                tvSchedule.setSelected(false);
                tvRank.setSelected(false);
                tvSingle.setSelected(true);
                tvDouble.setSelected(false);
                tvTeam.setSelected(false);
                break;
            case R.id.tv_double:
                if (infoFragment.isAdded()) {
                    transaction.hide(infoFragment);
                }
                if (scheduleFragment.isAdded()) {
                    transaction.hide(scheduleFragment);
                }
                if (rankFragment.isAdded()) {
                    transaction.hide(rankFragment);
                }
                if (singleFragment.isAdded()) {
                    transaction.hide(singleFragment);
                }
                if (teamFragment.isAdded()) {
                    transaction.hide(teamFragment);
                }
                // The same steps as the other tabs; only the fragment that is added and shown, its
                // tag and the selected TextView differ.
                if (!doubleFragment.isAdded()) {
                    transaction.add(R.id.match_info_frame, doubleFragment, "double");
                }
                transaction.show(doubleFragment);
                transaction.commit();
                tvInfo.setSelected(false);
                tvSchedule.setSelected(false);
                tvRank.setSelected(false);
                tvSingle.setSelected(false);
                tvDouble.setSelected(true);
                tvTeam.setSelected(false);
                break;
            case R.id.tv_team:
                if (infoFragment.isAdded()) {
                    transaction.hide(infoFragment);
                }
                if (scheduleFragment.isAdded()) {
                    transaction.hide(scheduleFragment);
                }
                if (rankFragment.isAdded()) {
                    transaction.hide(rankFragment);
                }
                if (singleFragment.isAdded()) {
                    transaction.hide(singleFragment);
                }
                if (doubleFragment.isAdded()) {
                    transaction.hide(doubleFragment);
                }
                if (!teamFragment.isAdded()) {
                    // Team is the last of the six tab cases. The seven ids in the annotation are
                    // the only views routed to this handler.
                    transaction.add(R.id.match_info_frame, teamFragment, "team");
                }
                transaction.show(teamFragment);
                transaction.commit();
                tvInfo.setSelected(false);
                tvSchedule.setSelected(false);
                tvRank.setSelected(false);
                tvSingle.setSelected(false);
                tvDouble.setSelected(false);
                tvTeam.setSelected(true);
                break;
        }
    }

}
