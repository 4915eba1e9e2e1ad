package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.FeedbackBean;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class FeedbackItemView extends ARecycleViewItemView<FeedbackBean> {

    @ViewInject(id = R.id.userName)
    private TextView userName;
    @ViewInject(id = R.id.datetime)
    private TextView datetime;
    @ViewInject(id = R.id.feedbackContent)
    private TextView feedbackContent;
    @ViewInject(id = R.id.reply)
    private TextView reply;

    public FeedbackItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, FeedbackBean data, int position) {
        // Shows the logged-in user's name, not a name from the feedback item, so a user must be
        // logged in.
        userName.setText(AppApplication.instance().getLoginUser().getUsername());
        datetime.setText(data.getLwTime());
        feedbackContent.setText(data.getContent());

        // A null or empty reply falls back to the default reply text.
        if (!TextUtils.isEmpty(data.getReply())) {
            reply.setText(data.getReply());
        } else {
            reply.setText(R.string.feedback_default_reply);
        }
    }

}
