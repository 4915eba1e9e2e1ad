/*
 * Shows one news item's page from the SDK detail URL for its id, with a comment send box, a
 * comment count and a like count. The NewsBean from the intent is the shared state. onCreate reads
 * it before the base class needs its id. GetNewsDetailTask overwrites its post count, upNum and
 * liked on every onResume. A comment event adds one comment, and LikeNewsTask adds one like. Each
 * redraw of the comment count also sets the activity result.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.base.DetailActivity;
import com.garlarix.caimaosport.ui.fragment.news.CommentSendFragment;
import com.garlarix.caimaosport.ui.fragment.news.NewsCommentWithSendBoxFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.greenrobot.eventbus.Subscribe;

/**
 * A news page (signed detail URL) with the comment box, the comment count, which opens the
 * comments, and the like button. The news, with its comment count, is given back as "newsBean"
 * to a fragment that opened it (request code 2000).
 */
public class NewsDetailActivity extends DetailActivity {

    /**
     * Started without a result, so the count set in showCommentNum goes nowhere.
     */
    public static void launch(Activity activity, NewsBean newsBean) {
        launch(activity, newsBean, null);
    }

    /**
     * An empty title shows the default one.
     */
    public static void launch(Activity activity, NewsBean newsBean, String title) {
        activity.startActivity(newIntent(activity, newsBean, title));
    }

    public static void launch(Fragment fragment, NewsBean newsBean) {
        launch(fragment, newsBean, null);
    }

    public static void launch(Fragment fragment, NewsBean newsBean, String title) {
        // Started for result, so the opening fragment's onActivityResult gets the bean set by
        // showCommentNum.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), newsBean, title), Constants.REQUEST_CODE_NEWS_DETAIL);
    }

    private static Intent newIntent(Context context, NewsBean newsBean, String title) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // Stored as a Serializable extra and read back with getSerializableExtra; a null title
        // falls back to the default in onCreate.
        intent.putExtra("newsBean", newsBean);
        intent.putExtra("title", title);
        return intent;
    }

    @ViewInject(id = R.id.commentNum, click = "goToComment")
    TextView commentNum;

    @ViewInject(id = R.id.likeNum, click = "likeNews")
    TextView likeNum;

    private NewsBean newsBean;

    /**
     * Like count; it starts at 0, so only the icon shows until the server answers.
     */
    private int upNum;

    /**
     * Whether the current user has liked this news; it picks the pressed or normal like icon.
     */
    private boolean liked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which calls getDetailUrl.
        newsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");

        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.news_detail) : title);

        // Places the send box for this news id, with BEAN_TYPE.news, into commentLayout under the
        // tag "CommentSendFragment".
        ActivityHelper.addFragmentToActivityOrFragment(getSupportFragmentManager(),
                CommentSendFragment.newInstance(newsBean.getId(), CommentSendFragment.BEAN_TYPE.news), R.id.commentLayout, "CommentSendFragment");
        // Drawn from the intent's bean first, so counts appear before the server answers; this
        // also sets the first result.
        showCommentNum();
        showLikeNum();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected String getDetailUrl() {
        return SDK.getNewsDetailUrl(newsBean.getId());
    }

    /**
     * On every return as well, so comments and replies made on the comments screen are counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new request; its answer replaces the counts, including any local
        // increments below.
        new GetNewsDetailTask().execute();
    }

    /**
     * Registration and unregistration happen in DetailActivity's onCreate and onDestroy.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if (TextUtils.equals(event.getName(), "NEWS_OR_WEIBO_COMMENT_SUCCESS")) {
            // Counted locally instead of reloaded, e.g. 5 becomes 6, and that bean becomes the
            // result.
            newsBean.setPostNum(newsBean.getPostNum() + 1);
            showCommentNum();
            onCommentSuccess();
        }
    }

    public void goToComment(View view) {
        NewsCommentWithSendBoxFragment.launch(this, newsBean);
    }

    void likeNews(View view) {
        // A tap that isShortTimeFromLast("likeNews") reports is dropped before any request starts.
        if (isShortTimeFromLast("likeNews")) {
            return;
        }
        new LikeNewsTask().execute();
    }

    private void showCommentNum() {
        commentNum.setText(getString(R.string.comment_num, newsBean.getPostNum()));
        // Reset on every count change, so whenever the screen closes the caller gets the latest
        // postNum.
        setResult(RESULT_OK, new Intent().putExtra("newsBean", newsBean));
    }

    private void showLikeNum() {
        // A count of 0 shows only the icon.
        likeNum.setText(upNum == 0 ? "" : String.valueOf(upNum));
        // Only the left drawable is set; 0 in the other three slots means none.
        likeNum.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.like_press : R.drawable.like_normal, 0, 0, 0);
    }

    /**
     * The comment count, like count and like state as the server has them now. A news the server
     * does not know keeps what it has.
     */
    private class GetNewsDetailTask extends WorkTask<Void, Void, JSONObject> {

        GetNewsDetailTask() {
            super(NewsDetailActivity.this);
        }

        @Override
        public JSONObject workInBackground(Void... params) throws TaskException {
            // The raw server text is parsed off the UI thread, so onSuccess only reads fields.
            return JSON.parseObject(SDK.newInstance().getNewsDetail(newsBean.getId()));
        }

        @Override
        protected void onSuccess(JSONObject result) {
            // fastjson's getIntValue gives 0 for a missing field, so a success reply without
            // postNum or upNum shows 0.
            if (result.getIntValue("flag") == Constants.SUCCESS_FLAG) {
                newsBean.setPostNum(result.getIntValue("postNum"));
                upNum = result.getIntValue("upNum");
                // Only 1 counts as liked; 0, a missing field or any other value draws the normal
                // icon.
                liked = result.getIntValue("isLiked") == 1;
                showCommentNum();
                showLikeNum();
            }
        }
    }

    private class LikeNewsTask extends WorkTask<Void, Void, CommenResultBean> {

        LikeNewsTask() {
            super(NewsDetailActivity.this);
        }

        @Override
        public CommenResultBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().likeNews(newsBean.getId());
        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            if (result.isSuccess()) {
                // Counted locally, e.g. 3 becomes 4 with the pressed icon; the next onResume
                // replaces both with the server's values.
                upNum++;
                liked = true;
                showLikeNum();
                showMessage(R.string.like_success);
            } else {
                showMessage(result.getErrorMessage());
            }
        }
    }
}
