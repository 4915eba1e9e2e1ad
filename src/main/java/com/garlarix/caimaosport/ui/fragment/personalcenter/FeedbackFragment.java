/*
 * A feedback screen with an input box and a submit button above an embedded FeedbackListFragment
 * showing earlier submissions. submitFeedback sends non-empty text through a SubmitFeedbackTask,
 * whose onSuccess reads the flag field of the JSON reply. A flag of 1 calls onSubmitSuccess, which
 * finds the child list by tag to refresh it, shows a message and clears the input. launch opens
 * the screen for a result under REQUEST_CODE_FEED_BACK.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.FeedbackBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.common.utils.SystemUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;

/**
 *
 * 意见反馈
 *
 */
public class FeedbackFragment extends BaseFragment {

    /**
     * The request code passed to launchForResult, so the caller's result callback can tell this
     * screen's result apart.
     */
    public static final int REQUEST_CODE_FEED_BACK = 4;

    @ViewInject(id = R.id.feedback)
    EditText feedback;
    /**
     * The click attribute binds button taps to the submitFeedback(View) method by name.
     */
    @ViewInject(id = R.id.submitFeedback, click = "submitFeedback")
    Button submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.feedback);
        setDisplayHomeAsUpEnabled(true);
        // Adds the submitted-feedback list as a child under TAG_FEEDBACK_LIST, which is how
        // onSubmitSuccess finds it again. A restored fragment already has it back.
        if (savedInstanceState == null)
            ActivityHelper.addFragmentToActivityOrFragment(getChildFragmentManager(), new FeedbackListFragment(),
                    R.id.fragmentContainer, FeedbackListFragment.TAG_FEEDBACK_LIST);
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_feedback;
    }

    public void submitFeedback(View v) {
        // Empty input does nothing. The text is not trimmed, so whitespace alone is still sent.
        if (!TextUtils.isEmpty(feedback.getText().toString())) {
            FeedbackBean feedbackBean = new FeedbackBean();
            feedbackBean.setContent(feedback.getText().toString());
            new SubmitFeedbackTask().execute(feedbackBean);
        }
    }

    private class SubmitFeedbackTask extends WorkTask<FeedbackBean, Void, String> {
        @Override
        public String workInBackground(FeedbackBean... params) throws TaskException {
            // Runs off the main thread. The first argument is always an empty string, and the raw
            // server reply is returned for onSuccess to parse.
            return SDK.newInstance().submitFeedBack("", params[0].getContent());
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            LogUtils.LOGI("feedback", "submit --- " + result);
            JSONObject json = JSON.parseObject(result);
            // fastjson's getIntValue gives 0 for a missing flag. Any reply without a flag of 1
            // leaves the input and the list untouched, with no message.
            int flag = json.getIntValue("flag");
            if (flag == 1) {
                onSubmitSuccess();
            }

        }
    }

    public void onSubmitSuccess() {
        FeedbackListFragment feedbackListFragment = (FeedbackListFragment)
                getChildFragmentManager().findFragmentByTag(FeedbackListFragment.TAG_FEEDBACK_LIST);
        // If no child is registered under the tag, the lookup returns null and only the message
        // and the input reset happen.
        if (feedbackListFragment != null) {
            feedbackListFragment.requestData(APagingFragment.RefreshMode.refresh);
        }
        showMessage(R.string.submit_success);
        feedback.setText("");
        feedback.clearFocus();
        SystemUtils.hideSoftInput(getActivity(), feedback);
    }

    public static void launch(Fragment from) {
        MyFragmentContainerActivity.launchForResult(from, FeedbackFragment.class, new FragmentArgs(), REQUEST_CODE_FEED_BACK);
    }
}
