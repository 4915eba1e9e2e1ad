/*
 * Shows a check-in dialog built from a JSON object passed in as text. It shows the streak, today's
 * gold and one box per entry of signInList. The button runs CheckInTask, which disables it while
 * the request runs. A success flag marks the first unsigned day in the held JSON as signed,
 * redraws the boxes and leaves the button disabled. A failure or any other flag re-enables the
 * button and shows a toast.
 */
package com.garlarix.caimaosport.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.sdk.SDK;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.support.inject.ViewInjector;

/**
 * 签到弹框：展示签到数据(getCheckInData)，签到后展示当天的奖励
 */
public class CheckInDialogFragment extends DialogFragment {

    @ViewInject(id = R.id.continuousDays)
    TextView continuousDays;
    @ViewInject(id = R.id.days)
    LinearLayout days;
    @ViewInject(id = R.id.gift)
    TextView gift;
    @ViewInject(id = R.id.checkIn, click = "checkIn")
    Button checkIn;

    private JSONObject checkInData;

    public static CheckInDialogFragment newInstance(JSONObject checkInData) {
        CheckInDialogFragment fragment = new CheckInDialogFragment();
        Bundle args = new Bundle();
        // Kept as JSON text in the argument Bundle, so it comes back when the fragment is
        // recreated; onCreate parses it again.
        args.putString("checkInData", checkInData.toJSONString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
        // Parsed once here; onCheckedIn later changes this object in place.
        checkInData = JSON.parseObject(getArguments().getString("checkInData"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_in, container, false);
        // Must run on the inflated view before the fields below are used; it also binds the
        // button's click to checkIn.
        ViewInjector.inject(this, view);

        // getIntValue gives 0 for a missing field, so absent data shows as 0 days or 0 gold.
        continuousDays.setText(getString(R.string.check_in_continuous_days, checkInData.getIntValue("continuousDays")));
        gift.setText(getString(R.string.check_in_today_gold, checkInData.getIntValue("todayGold")));
        setDays(inflater);
        return view;
    }

    /**
     * One box a day of the cycle: day and gift, coloured when signed.
     */
    private void setDays(LayoutInflater inflater) {
        // Cleared first because setDays runs again after a check-in; without this every box would
        // be added twice.
        days.removeAllViews();
        JSONArray signInList = checkInData.getJSONArray("signInList");
        // A missing signInList leaves the row empty instead of throwing.
        for (int i = 0; signInList != null && i < signInList.size(); i++) {
            JSONObject day = signInList.getJSONObject(i);
            TextView dayView = (TextView) inflater.inflate(R.layout.item_check_in_day, days, false);
            dayView.setText(getString(R.string.check_in_day, day.getIntValue("day"), day.getIntValue("gold")));
            // Only 1 counts as signed; 0, a missing field or any other value draws the normal box.
            boolean signed = day.getIntValue("signed") == 1;
            dayView.setBackgroundResource(signed ? R.drawable.check_in_day_signed : R.drawable.check_in_day_normal);
            dayView.setTextColor(signed ? Color.WHITE : getResources().getColor(R.color.textBlack));
            days.addView(dayView);
        }
    }

    void checkIn(View v) {
        new CheckInTask().execute();
    }

    /**
     * After a check-in today's box is signed (the first one not signed yet), the gift shows and
     * the button is done.
     */
    private void onCheckedIn(JSONObject result) {
        JSONArray signInList = checkInData.getJSONArray("signInList");
        for (int i = 0; signInList != null && i < signInList.size(); i++) {
            // The first unsigned entry is taken as today's, e.g. with days 1 to 3 signed, day 4 is
            // set to 1. Because the held JSON changes in place, the redraw below shows day 4
            // signed.
            if (signInList.getJSONObject(i).getIntValue("signed") != 1) {
                signInList.getJSONObject(i).put("signed", 1);
                break;
            }
        }

        // The streak and gold come from the check-in reply, not from the held data.
        continuousDays.setText(getString(R.string.check_in_continuous_days, result.getIntValue("continuousDays")));
        gift.setText(getString(R.string.check_in_success_gold, result.getIntValue("gold")));
        // A fragment method with no arguments, returning the inflater used to rebuild the boxes.
        setDays(getLayoutInflater());
        checkIn.setText(R.string.checked_in);
        checkIn.setEnabled(false);
    }

    private class CheckInTask extends WorkTask<Void, Void, JSONObject> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // Disabled before the request so further taps cannot start a second check-in while one
            // runs.
            checkIn.setEnabled(false);
        }

        @Override
        public JSONObject workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().checkIn();
        }

        @Override
        protected void onSuccess(JSONObject result) {
            super.onSuccess(result);
            // The dialog may be detached by the time the reply arrives; without an activity,
            // getString and the toast cannot run, so nothing is updated.
            if (getActivity() == null)
                return;

            if (result.getIntValue("flag") == Constants.SUCCESS_FLAG) {
                onCheckedIn(result);
            } else {
                // Re-enabled so the user can try again after a refused check-in.
                checkIn.setEnabled(true);
                Toast.makeText(getActivity(), result.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            if (getActivity() == null)
                return;

            checkIn.setEnabled(true);
            Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
