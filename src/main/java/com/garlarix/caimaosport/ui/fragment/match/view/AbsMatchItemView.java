/*
 * Binds one MatchBean to a match row in a recycler list. onBindData fills the date, team names and
 * logos, score, status text and color, league name and quiz marker, then picks the time text and
 * league-name color by whether the match has begun. Views come from @ViewInject field ids. The
 * attention button is hidden on every bind here, so a subclass that wants it shows it again after
 * calling super. Subclasses set fn and call the protected setGoal; preAndNextColor is read once in
 * the constructor.
 */
package com.garlarix.caimaosport.ui.fragment.match.view;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.util.CMUtil;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class AbsMatchItemView extends ARecycleViewItemView<MatchBean> {

    @ViewInject(id = R.id.hostLogo)
    SimpleDraweeView hostLogo;
    @ViewInject(id = R.id.hostName)
    TextView hostName;
    @ViewInject(id = R.id.hostVsGuestGoal)
    TextView hostVsGuestGoal;
    @ViewInject(id = R.id.guestName)
    TextView guestName;
    @ViewInject(id = R.id.guestLogo)
    SimpleDraweeView guestLogo;
    @ViewInject(id = R.id.matchDate)
    TextView matchDate;
    @ViewInject(id = R.id.matchTime)
    TextView matchTime;
    @ViewInject(id = R.id.matchStatusName)
    TextView matchStatusName;
    @ViewInject(id = R.id.leagueMatchName)
    TextView leagueMatchName;
    @ViewInject(id = R.id.quizIcon)
    View quizIcon;
    /**
     * The click method named here, onAttentionMatchClick, is defined in FootBallMatchItemView, not
     * in this class.
     */
    @ViewInject(id = R.id.attentionMatch,click = "onAttentionMatchClick")
    ImageView attentionButton;

    /**
     * Set by FootBallMatchItemView to its matchCategory; never read in this class.
     */
    int fn;

    /**
     * Index 0 holds textGray, used for matches that have begun, and index 1 holds textBlack, used
     * for matches not yet begun, as chosen at the end of onBindData.
     */
    int[] preAndNextColor = new int[2];

    public AbsMatchItemView(View view, Activity activity) {
        super(activity, view);
        preAndNextColor[0] = activity.getResources().getColor(R.color.textGray);
        preAndNextColor[1] = activity.getResources().getColor(R.color.textBlack);
    }

    @Override
    public void onBindData(View view, @NonNull MatchBean data, int position) {
        setMatchDate(data);
        setHost(data);
        setGuest(data);
        setGoal(data);
        setMatchStatusName(data);
        attentionButton.setVisibility(View.GONE);

        leagueMatchName.setText(data.getLname());

        if (data.hasQuiz()) {
            quizIcon.setVisibility(View.VISIBLE);
        }else {
            quizIcon.setVisibility(View.GONE);
        }

        // CMUtil.hideQuiz overrides hasQuiz, so this check has to run after the one above.
        if (CMUtil.hideQuiz()){
            quizIcon.setVisibility(View.GONE);
        }

        if (data.isNotBegin()) {
            /**
             * 未开赛的赛事显示开赛时间
             */
            matchTime.setText(data.getMatchClock());
            leagueMatchName.setTextColor(preAndNextColor[1]);
        } else {
            matchTime.setText("");
            leagueMatchName.setTextColor(preAndNextColor[0]);
        }

    }

    private void setHost(MatchBean data) {
        hostName.setText(data.getHostName());
        hostLogo.setImageURI(Uri.parse(data.getHostLogo()));
    }

    private void setGuest(MatchBean data) {
        guestName.setText(data.getGuestName());
        guestLogo.setImageURI(Uri.parse(data.getGuestLogo()));
    }

    protected void setGoal(MatchBean data) {
        // Both goals must be non-negative, so host 2 and guest 1 show "2  -  1", while -1 on
        // either side shows "--".
        if (isValidGoal(data)) {
            hostVsGuestGoal.setText(data.getHostGoal() + "  -  " + data.getGuestGoal());
        } else {
            hostVsGuestGoal.setText("--");
        }

    }

    private void setMatchDate(MatchBean data) {
        String date = data.getMatchDate();
        if (!TextUtils.isEmpty(date)) {
            matchDate.setVisibility(View.VISIBLE);
            matchDate.setText(date);
        } else {
            matchDate.setVisibility(View.GONE);
        }
    }

    private void setMatchStatusName(MatchBean data) {
        // A non-empty statusStr takes precedence over statusName.
        if (isGameMatch(data)) {
            matchStatusName.setText(data.getStatusStr());
        } else {
            matchStatusName.setText(data.getStatusName());
        }

        // Status 1 is painted comm_red, and every other status textGray.
        if (data.getStatus() == 1) {
            matchStatusName.setTextColor(getContext().getResources().getColor(R.color.comm_red));
        } else {
            matchStatusName.setTextColor(getContext().getResources().getColor(R.color.textGray));
        }

        int drawableLeft = 0;

        // videoLive 1 wins over videoFlag 1, so a match with both flags gets tv_live.
        if (data.getVideoLive() == 1) {
            drawableLeft = R.drawable.tv_live;
        } else if (data.getVideoFlag() == 1) {
            drawableLeft = R.drawable.video;
        }

        // The else branch clears any drawable left by an earlier binding of this recycled row.
        if (drawableLeft > 0) {
            matchStatusName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
        } else {
            matchStatusName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private boolean isGameMatch(MatchBean data) {
        return !TextUtils.isEmpty(data.getStatusStr());
    }

    private boolean isValidGoal(MatchBean data) {
        return data.getHostGoal() >= 0 && data.getGuestGoal() >= 0;
    }

}
