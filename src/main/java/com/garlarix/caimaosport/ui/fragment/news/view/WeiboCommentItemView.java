/*
 * Binds comment rows, where the myReply flag fixed at construction picks between two ways of
 * filling the same view. Without the flag, AbsCommentItemView binds the comment. With it, the data
 * is cast to WeiboComment; the common fields, the quoted reply or weibo, and the group name are
 * set here, and the like count is hidden.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.view.View;

import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.WeiboComment;
import com.garlarix.caimaosport.support.util.SpanUtil;

/**
 * real implementation view for comment data, obtained by <code>WeiboComment</code>
 *
 * @see WeiboComment
 */
public class WeiboCommentItemView extends AbsCommentItemView {
    private boolean myReply = false;

    public WeiboCommentItemView(View itemView, boolean myReply, Activity activity) {
        super(itemView, activity);
        this.myReply = myReply;
    }

    @Override
    public void onBindData(View convertView, AbsComment data, int position) {
        if (myReply) {
            // In myReply mode every item must be a WeiboComment, or the cast throws
            // ClassCastException.
            WeiboComment weiboComment = (WeiboComment) data;
            setCommon(weiboComment);
            setReply(weiboComment);
            setTribeName(weiboComment);
            likeNum.setVisibility(View.GONE);
        } else {
            super.onBindData(convertView, data, position);
        }
    }

    private void setReply(WeiboComment comment) {
        WeiboComment.WeiboEntry weibo = comment.getWeibo();
        AbsComment.ReplyBean reply = comment.getReply();
        // The quote block is hidden only when both are missing. A reply takes precedence and shows
        // its author and text; a weibo alone shows just its title, with the name hidden.
        if (reply == null && weibo == null) {
            replayLayout.setVisibility(View.GONE);
            return;
        } else {
            replayLayout.setVisibility(View.VISIBLE);
        }
        if (reply != null) {
            replyName.setVisibility(View.VISIBLE);
            replyName.setText(reply.getUserName());
            replyContent.setText(reply.getContent());
        } else if (weibo != null) {
            replyName.setVisibility(View.GONE);
            replyContent.setText(weibo.getWeiboTitle());
        }
    }

    private void setTribeName(final WeiboComment data) {
        tribeName.setText(data.getGroupName());
        // The click is forwarded to the span that SpanUtil.getGoToTribeSpan builds for this group
        // id with an empty second argument.
        tribeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpanUtil.getGoToTribeSpan(data.getGroupId(), "").onClick(view);
            }
        });
    }
}
