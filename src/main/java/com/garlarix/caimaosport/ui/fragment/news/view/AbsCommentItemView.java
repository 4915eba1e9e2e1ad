/*
 * Binds one comment row: avatar, name, time, text, an optional quoted reply, a like count with
 * liked or unliked icon, and an optional tip. onBindData runs four setters in turn, each setting
 * visibility both ways so recycled rows show no stale parts. The like view carries the comment id
 * as its tag, and tapping it posts a "LIKE_COMMENT" MessageEvent on the default EventBus for
 * whatever subscriber handles likes. setCommon is protected so subclasses can change the shared
 * header.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.event.MessageEvent;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;
import org.greenrobot.eventbus.EventBus;

public class AbsCommentItemView extends ARecycleViewItemView<AbsComment> implements View.OnClickListener {

    @ViewInject(id = R.id.headIcon)
    SimpleDraweeView headIcon;

    @ViewInject(id = R.id.username)
    TextView username;

    @ViewInject(id = R.id.time)
    TextView time;

    @ViewInject(id = R.id.content)
    TextView content;

    @ViewInject(id = R.id.replayLayout)
    View replayLayout;

    @ViewInject(id = R.id.replyName)
    TextView replyName;

    @ViewInject(id = R.id.replyContent)
    TextView replyContent;

    @ViewInject(id = R.id.tribeName)
    TextView tribeName;

    @ViewInject(id = R.id.likeNum)
    TextView likeNum;

    @ViewInject(id = R.id.tip)
    TextView tip;

    public AbsCommentItemView(View itemView, Activity activity) {
        super(activity, itemView);
    }

    @Override
    public void onBindData(View view, AbsComment data, int position) {
        setCommon(data);

        setReply(data);

        setLikeNum(data);

        setTip(data);

    }

    protected void setCommon(AbsComment data) {
        headIcon.setImageURI(Uri.parse(data.getUserIconPath()));
        username.setText(data.getUserName());
        time.setText(data.getShowTime());
        content.setText(data.getContent());
    }

    private void setReply(AbsComment data) {
        // 被回复的人
        if (data.getReply() == null) {
            // Both branches set visibility, because a recycled row may still show a previous
            // reply.
            replayLayout.setVisibility(View.GONE);
        } else {
            replayLayout.setVisibility(View.VISIBLE);
            replyName.setText(data.getReply().getUserName());
            replyContent.setText(data.getReply().getContent());
        }
    }

    private void setTip(AbsComment data) {
        if (!TextUtils.isEmpty(data.getTip())) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(data.getTip());
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    private void setLikeNum(AbsComment data) {
        // 赞
        if (data.getUpNum() == 0) {
            // Zero shows empty text rather than "0"; a count of 5 shows "5".
            likeNum.setText("");
        } else {
            likeNum.setText("" + data.getUpNum());
        }

        // 已点赞和未点赞的图标
        int icon = data.getIsLiked() == 1 ? R.drawable.like_press : R.drawable.like_normal;
        likeNum.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        // The tag is read back as an Integer in onClick.
        likeNum.setTag(data.getId());
        likeNum.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.likeNum:
                // A missing tag means no id to send, so nothing is posted.
                Integer commentId = (Integer) v.getTag();
                if (commentId != null) {
                    // 发消息, 点赞评论
                    EventBus.getDefault().post(new MessageEvent("LIKE_COMMENT", commentId));
                }
                break;
        }
    }
}
