/*
 * Adds a follow toggle to the match row. On bind it checks whether the match id is in StaticData's
 * shared attention list and, for category 3011 or for matches not yet begun, shows the toggle in
 * place of the score. A tap first passes a login check, then a background task sends the request.
 * On flag 200 the row flips its state, updates the shared list, calls OnDeleteListener on an
 * unfollow, and a second task refetches the server's id list to replace the shared list. The
 * request task captures the tapped match and its state when it is created.
 */
package com.garlarix.caimaosport.ui.fragment.match.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.StaticData;
import com.garlarix.caimaosport.support.helper.checker.CheckHandler;
import com.garlarix.caimaosport.support.helper.checker.LoginChecker;
import com.garlarix.caimaosport.support.sdk.SDK;

import java.util.ArrayList;

import org.aisen.android.common.utils.ViewUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

/**
 * 足球赛事关注和取消关注
 */
public class FootBallMatchItemView extends AbsMatchItemView {

    private OnDeleteListener onDeleteListener;
    /**
     * True only when the four-argument constructor receives category 3011; the three-argument
     * constructor leaves it false.
     */
    private boolean isAttentionFootballMatch;
    /**
     * Recomputed from the shared list on every bind and flipped after a successful request.
     */
    private boolean hasAttention;
    /**
     * The match currently bound to this row; the request task compares it with its own captured
     * match to detect that the row was rebound.
     */
    private MatchBean data;

    public FootBallMatchItemView(View view, Activity activity, int matchCategory) {
        super(view, activity);
        this.fn = matchCategory;
    }

    public FootBallMatchItemView(View view, Activity activity, int matchCategory, OnDeleteListener onDeleteListener) {
        this(view, activity, matchCategory);
        isAttentionFootballMatch = isAttentionFootballMatch(matchCategory);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void onBindData(View view, @NonNull MatchBean data, int position) {
        super.onBindData(view, data, position);
        this.data = data;
        setHasAttention(data);
        // In category 3011 every row shows the toggle; elsewhere only matches not yet begun do,
        // and the rest show the score.
        if (isAttentionFootballMatch || data.isNotBegin()) {
            attentionButton.setVisibility(View.VISIBLE);
            hostVsGuestGoal.setVisibility(View.GONE);

            setAttentionButton();
        } else {
            attentionButton.setVisibility(View.GONE);
            hostVsGuestGoal.setVisibility(View.VISIBLE);

            setGoal(data);
        }
    }

    private void setAttentionButton() {
        int res = hasAttention ? R.drawable.ic_attention_p : R.drawable.ic_attention_n;
        attentionButton.setImageResource(res);
    }

    private void setHasAttention(MatchBean data) {
        hasAttention = StaticData.getAttentionMatchIds().contains(data.getMid());
    }

    public void onAttentionMatchClick(View v) {
        // isSuccess is read right after check(), and the request is sent only when the login check
        // succeeds.
        CheckHandler handler = new LoginChecker();
        handler.check();
        if (handler.isSuccess()) {
            new AttentionOrCancelAttentionTask().execute();
        }
    }

    private void updateAttentionList() {
        // Runs after hasAttention has been flipped, so true here means the match was just
        // followed.
        if (hasAttention) {
            StaticData.getAttentionMatchIds().add(data.getMid());
        } else {
            // Integer.valueOf selects the remove(Object) overload, so the id is removed by value
            // and not used as an index.
            StaticData.getAttentionMatchIds().remove(Integer.valueOf(data.getMid()));
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(data);
            }
        }
    }

    private boolean isAttentionFootballMatch(int matchCategory) {
        return matchCategory == 3011;
    }
    private class AttentionOrCancelAttentionTask extends WorkTask<Void, Void, String> {

        // The match tapped; the row may be bound to another one by the time the server answers.
        private final MatchBean match = data;
        /**
         * Sent unchanged to attentionMatch; captured together with match so that a later bind
         * cannot change what this request sends.
         */
        private final boolean attention = hasAttention;

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().attentionMatch(match.getMid(), attention);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            int flag = JSON.parseObject(s).getIntValue("flag");
            // Only flag 200 changes state; any other response leaves the button and the list as
            // they were. A row rebound meanwhile only takes the refetched list.
            if (flag == 200 && match != data) {
                new GetAttentionMatchIdsTask().execute();
            } else if (flag == 200) {
                hasAttention = !hasAttention;
                updateAttentionList();
                // The message follows the new, already flipped state: true means a follow
                // succeeded.
                int message=hasAttention?R.string.attention_success:R.string.cancel_attention_success;
                ViewUtils.showMessage(getContext(),message);
                setAttentionButton();
                //update attentionMatchIds
                new GetAttentionMatchIdsTask().execute();
            }
        }
    }
    private class GetAttentionMatchIdsTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().getAttentionMatchIds();
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            // The "data" field is a comma-separated id list, e.g. "12,34" becomes [12, 34]; empty or
            // missing, none.
            String idsString = JSON.parseObject(s).getString("data");
            String[] attentionMatchIds = TextUtils.isEmpty(idsString) ? new String[0] : idsString.split(",");
            ArrayList<Integer> list = new ArrayList<>();
            for (String attentionMatchId : attentionMatchIds) {
                // Empty pieces, as from "12,,34" or ",12", are skipped; a non-numeric piece makes
                // Integer.valueOf throw NumberFormatException.
                if (!attentionMatchId.isEmpty()) list.add(Integer.valueOf(attentionMatchId));
            }
            // Replaces the shared list as a whole, so ids added locally in updateAttentionList
            // give way to the server's list.
            StaticData.setAttentionMatchIds(list);
        }
    }
    /**
     * Receives the match after a successful unfollow; it is called only from updateAttentionList.
     */
    public interface OnDeleteListener {
        void onDelete(MatchBean model);
    }
}
