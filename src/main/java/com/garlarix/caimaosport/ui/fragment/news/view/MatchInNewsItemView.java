/*
 * Shows up to two matches inside a news list, each slot opening match details when tapped. The
 * data comes from setBannerAndMatch, which has to be called before onBindView, because onBindView
 * binds that stored object rather than one passed in. onBindData hides the whole block when there
 * are no matches and fills one or two slots; setMatchLayout fills one slot, choosing time or score
 * and the live or quiz label. onClick reads the same stored object, maps the tapped slot to list
 * index 0 or 1, and launches MatchDetailActivity unless the last launch was very recent.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.BannerAndMatch;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.ViewHolderUtil;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;

import java.util.List;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class MatchInNewsItemView extends ARecycleViewItemView<BannerAndMatch> implements View.OnClickListener {

    /**
     * Shared by onBindView and onClick; onClick reads this field, not the data passed to
     * onBindData.
     */
    private BannerAndMatch bannerAndMatch;

    public void setBannerAndMatch(BannerAndMatch bannerAndMatch) {
        this.bannerAndMatch = bannerAndMatch;
    }

    @ViewInject(id = R.id.matchLayout1)
    View matchLayout1;

    @ViewInject(id = R.id.divider)
    View divider;

    @ViewInject(id = R.id.matchLayout2)
    View matchLayout2;

    @ViewInject(id = R.id.matchRootLayout)
    View matchRootLayout;

    public MatchInNewsItemView(View itemView, Activity context) {
        super(context, itemView);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Position 0 is passed because this view always shows the one stored object.
        onBindData(view, bannerAndMatch, 0);
    }

    @Override
    public void onBindData(View view, BannerAndMatch data, int position) {
        List<MatchBean> matches = data.getMatchInNewsBeanList();
        int matchNum = matches.size(); // 传过来的比赛数据
        // 0 matches hides everything; 1 fills the first slot and hides the divider; 2 or more fill
        // both slots, and any extra matches are not shown.
        if (matchNum == 0) {
            matchRootLayout.setVisibility(View.GONE);
        } else {
            matchRootLayout.setVisibility(View.VISIBLE);
            matchLayout1.setVisibility(View.VISIBLE);
            // 填充数据
            setMatchLayout(matchLayout1, matches.get(0));
            matchLayout1.setOnClickListener(this);
            if (matchNum == 1) {
                // 只有一场比赛时隐藏第二场
                matchLayout2.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                matchLayout2.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                setMatchLayout(matchLayout2, matches.get(1));
                matchLayout2.setOnClickListener(this);
            }
        }
    }

    /**
     * Looks up each child view inside the given slot, so the same code fills either slot.
     */
    private void setMatchLayout(View convertView, @NonNull MatchBean match) {
        // convertView代表一场比赛
        final TextView leagueName = ViewHolderUtil.get(convertView, R.id.leagueMatchName);
        final TextView matchStatusName = ViewHolderUtil.get(convertView, R.id.matchStatusName);
        final SimpleDraweeView hostLogo = ViewHolderUtil.get(convertView, R.id.hostLogo);
        final SimpleDraweeView guestLogo = ViewHolderUtil.get(convertView, R.id.guestLogo);
        final TextView hostName = ViewHolderUtil.get(convertView, R.id.hostName);
        final TextView guestName = ViewHolderUtil.get(convertView, R.id.guestName);
        final View scoreLayout = ViewHolderUtil.get(convertView, R.id.scoreLayout); // 装进球的盒子
        final TextView hostScore = ViewHolderUtil.get(convertView, R.id.hostScore);
        final TextView guestScore = ViewHolderUtil.get(convertView, R.id.guestScore);
        final TextView time = ViewHolderUtil.get(convertView, R.id.time);
        final TextView liveLabel = ViewHolderUtil.get(convertView, R.id.liveLabel);
        final TextView quizLabel = ViewHolderUtil.get(convertView, R.id.quizLabel);

        leagueName.setText(match.getLname());
        matchStatusName.setText(match.getStatusName());
        hostLogo.setImageURI(Uri.parse(match.getHostLogo()));
        guestLogo.setImageURI(Uri.parse(match.getGuestLogo()));
        hostName.setText(match.getHostName());
        guestName.setText(match.getGuestName());

        // Matches not yet started show the kickoff time; all others show the score box.
        if (match.isNotBegin()) {
            time.setVisibility(View.VISIBLE);
            time.setText(match.getMatchTime());
            scoreLayout.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            hostScore.setText(String.valueOf(match.getHostGoal()));
            guestScore.setText(String.valueOf(match.getGuestGoal()));
        }

        // 是否添加直播或者竞猜标签
        if (match.getVideoLive() == 1) {
            liveLabel.setVisibility(View.VISIBLE);
            quizLabel.setVisibility(View.GONE);
        } else {
            // 是竞猜比赛, 显示竞猜
            if (match.hasQuiz()) {
                liveLabel.setVisibility(View.GONE);
                quizLabel.setVisibility(View.VISIBLE);
            } else {
                liveLabel.setVisibility(View.GONE);
                quizLabel.setVisibility(View.GONE);
            }
        }

        // 此渠道不显示"竞彩"标识
        if (CMUtil.hideQuiz()) {
            quizLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // The throttle applies only when the context is an AisenBaseActivity; any other context
        // skips it.
        if (getContext() instanceof AisenBaseActivity && ((AisenBaseActivity) getContext()).isShortTimeFromLast("gotoMatchDetail")) {
            // 防止快速点击
            return;
        }

        List<MatchBean> matchBeanList = bannerAndMatch.getMatchInNewsBeanList();

        switch (v.getId()) {
            case R.id.matchLayout1:
                // The size checks keep the index inside the list read at click time.
                if (matchBeanList.size() > 0) {
                    gotoMatchDetail(matchBeanList.get(0));
                }
                break;
            case R.id.matchLayout2:
                if (matchBeanList.size() > 1) {
                    gotoMatchDetail(matchBeanList.get(1));
                }
                break;
        }
    }

    private void gotoMatchDetail(MatchBean match) {
        // The match id and tab are passed on to the detail screen.
        MatchDetailActivity.launch(getContext(), match.getMid(), match.getTab());
    }
}
