/*
 * Shows one community post as a detail page: the page web view from DetailActivity, a comment-send
 * box, and a comment list added once the page has loaded. The post arrives as a serialized
 * WeiboBean extra and supplies the title, the detail URL and the comment ids. EventBus messages
 * drive two steps: adding the comment list after the page finishes, and reacting to a sent
 * comment.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.base.DetailActivity;
import com.garlarix.caimaosport.ui.fragment.news.CommentSendFragment;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboCommentFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.greenrobot.eventbus.Subscribe;

public class WeiboDetailActivity extends DetailActivity {

    public static void launch(Activity activity, WeiboBean weiboBean) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WeiboDetailActivity.class);
        intent.putExtra("weiboBean", weiboBean);
        activity.startActivity(intent);
    }

    private WeiboBean weiboBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because DetailActivity.onCreate calls getDetailUrl,
        // which reads weiboBean.
        weiboBean = (WeiboBean)getIntent().getSerializableExtra("weiboBean");

        super.onCreate(savedInstanceState);

        setTitle(weiboBean.getGroupName());

        ABaseFragment commentSendFragment = CommentSendFragment.newInstance(weiboBean.getId(), CommentSendFragment.BEAN_TYPE.weibo);
        ActivityHelper.addFragmentToActivityOrFragment(getSupportFragmentManager(), commentSendFragment, R.id.commentLayout, "CommentSendFragment");
    }

    @Subscribe
    public void onEvent(MessageEvent eventBean) {
        try {
            // The page-finished event can arrive more than once. The TAG_COMMENT lookup makes sure
            // only one comment list is ever added.
            if (TextUtils.equals(eventBean.getName(), "DETAIL_WEBVIEW_PAGE_FINISHED")) {
                if (getSupportFragmentManager().findFragmentByTag(TAG_COMMENT) == null) {
                    ABaseFragment commentFragment = WeiboCommentFragment.newInstance(weiboBean);
                    ActivityHelper.addFragmentToActivityOrFragment(getSupportFragmentManager(), commentFragment, R.id.commentContainer, TAG_COMMENT);
                }
            }
            else if (TextUtils.equals(eventBean.getName(), "NEWS_OR_WEIBO_COMMENT_SUCCESS")) {
                // For this class, onCommentSuccess only shows the success message, since the base
                // class reloads the page only for NewsDetailActivity.
                onCommentSuccess();
            }
        } catch (Exception e) {
            // Any failure while handling an event is printed and swallowed, so it does not escape
            // the event handler.
            e.printStackTrace();
        }
    }


    @Override
    protected String getDetailUrl() {
        return SDK.getWeiboDetailUrl(weiboBean.getId());
    }

}
