/*
 * Shows a paged list of comments in one of two modes, picked from the fragment arguments: the
 * comments on one weibo post when a WeiboBean is passed, or a user's own replies when only a user
 * id is passed. isMyReply() reports the second mode and steers the item views, row clicks and the
 * SDK call that GetCommentsTask makes. The task turns each JSON page into a list of comments. On a
 * first-page load it puts the hot comments ahead of the rest and sets a heading tip on the first
 * item of each group. The next page number it stores in the paging processor comes back as the
 * cursor on a later update load.
 */
package com.garlarix.caimaosport.ui.fragment.weibo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.AbsComments;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.NewsOrWeiboComments;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.bean.WeiboComment;
import com.garlarix.caimaosport.support.paging.NewsCommentPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.WeiboDetailActivity;
import com.garlarix.caimaosport.ui.fragment.base.AbsCommentFragment;
import com.garlarix.caimaosport.ui.fragment.news.view.WeiboCommentItemView;
import com.garlarix.caimaosport.ui.fragment.publish.ReplyCommentFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class WeiboCommentFragment extends AbsCommentFragment {

    /**
     * Argument key under which newInstance(WeiboBean) stores the post; onCreate reads it back
     * under the same key.
     */
    public static final String WEIBO_BEAN = "weiboBean";

    /**
     * Set only in reply mode, from the "userId" argument; it stays 0 when a post is given.
     */
    int userId;

    /**
     * Null means reply mode; isMyReply() tests exactly this.
     */
    WeiboBean weiboBean;

    @Override
    protected CommenResultBean submitLikeData(int id) throws TaskException {
        // Sends the like for the comment with this id through the SDK and returns the SDK's
        // result.
        return SDK.newInstance().likeWeiboComment(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so weiboBean and userId are already set when
        // the base class's onCreate runs.
        Bundle data = getArguments();
        weiboBean = (WeiboBean) data.getSerializable(WEIBO_BEAN);
        if (weiboBean == null) {
            userId = data.getInt("userId");
        }

        super.onCreate(savedInstanceState);
    }

    private boolean isMyReply() {
        return weiboBean == null;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        // Lets the refresh view take part in nested scrolling with its parent layout.
        getRefreshView().setNestedScrollingEnabled(true);
    }

    @Override
    protected void reply(int id, String userName) {
        ReplyCommentFragment.launchForResult(this, id, userName, true);
    }

    @Override
    protected APagingTask getCommentsTask(RefreshMode mode) {
        return new GetCommentsTask(mode);
    }

    @NonNull
    public static ABaseFragment newInstance(@NonNull WeiboBean weiboBean) {
        ABaseFragment fragment = new WeiboCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WEIBO_BEAN, weiboBean);
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    public static ABaseFragment newInstance(@NonNull int userId) {
        ABaseFragment fragment = new WeiboCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public IItemViewCreator<AbsComment> configItemViewCreator() {
        return new IItemViewCreator<AbsComment>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_comment, parent, false);
            }

            @Override
            public IITemView<AbsComment> newItemView(View view, int viewType) {
                // Each item view is told whether the list shows the user's own replies.
                return new WeiboCommentItemView(view, isMyReply(), getActivity());
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In reply mode a row opens the post the reply belongs to instead of running the base
        // click handling; the adapter items are treated as WeiboComment, the type workInBackground
        // puts in the list.
        if (isMyReply()) {
            List<WeiboComment> weiboCommentList = (List<WeiboComment>) (List<?>) getAdapterItems();
            WeiboComment weiboComment = weiboCommentList.get(position);
            // Only the id and group name are copied into the WeiboBean handed to the detail
            // screen.
            WeiboBean weiboBean = new WeiboBean();
            weiboBean.setId(weiboComment.getWeiboId());
            weiboBean.setGroupName(weiboComment.getGroupName());
            WeiboDetailActivity.launch(getActivity(), weiboBean);
        }
        else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Sets the heading tip on the first item only; an empty list is left unchanged.
     */
    protected void addTipToFirst(@NonNull List<WeiboComment> weiboComments, String tip) {
        if (weiboComments.size() > 0) {
            weiboComments.get(0).setTip(tip);
        }
    }

    class GetCommentsTask extends APagingTask<Void, Void, AbsComments> {

        public GetCommentsTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<AbsComment> parseResult(AbsComments result) {
            return result.getCommentList();
        }

        @Override
        protected boolean handleResult(RefreshMode mode, List<AbsComment> result) {
            // For reset and refresh the adapter is set to an empty list and true is returned
            // without the base handling; other modes go to super.handleResult.
            if (mode == RefreshMode.reset || mode == RefreshMode.refresh) {
                setAdapterItems((List<AbsComment>)Collections.EMPTY_LIST);
                return true;
            }

            return super.handleResult(mode, result);
        }

        @Override
        protected AbsComments workInBackground(RefreshMode mode, String preCursor, String cursor, Void... voids) throws TaskException {
            // A size of 5 is sent only on reset and refresh; later pages pass 0.
            int size = 0;
            if (mode == RefreshMode.reset || mode == RefreshMode.refresh) {
                size = 5;
            }
            int page = 1;
            // The condition holds for every mode other than update, so only update reads the page
            // from the cursor, which holds a pageNext stored by an earlier load, e.g. "2" gives
            // page 2.
            if (mode == RefreshMode.refresh || mode != RefreshMode.update) {
                page = 1;
            }
            else {
                page = Integer.valueOf(cursor);
            }

            JSONObject response = JSON.parseObject(isMyReply() ? SDK.newInstance().getUserReplyList(userId, page) : SDK.newInstance().getWeiboComments(weiboBean.getId(), page, size));
            NewsCommentPagingProcessor pagingProcessor = (NewsCommentPagingProcessor) getPaging();

            // 设置分页标志
            int pageNext = response.getIntValue("pageNext");
            // Paging continues only when the server reports a next page above 1; e.g. pageNext 2
            // keeps paging, while 0 or 1 ends it.
            boolean endPaging = !(pageNext > 1);
            // 分离魔评
            List<WeiboComment> weiboComments = FastJsonUtils.getBeanList(response, "comments", WeiboComment.class);
            List<AbsComment> comments = new ArrayList<>();
            if (mode == RefreshMode.reset || mode == RefreshMode.refresh) {
                // Hot comments are added ahead of the regular ones; the tips are set after addAll,
                // which still reaches them because both lists hold the same objects.
                List<WeiboComment> hotComments = FastJsonUtils.getBeanList(response, "wonderfuls", WeiboComment.class);
                comments.addAll(hotComments);
                addTipToFirst(hotComments, getString(R.string.hot_comment) + "(" + hotComments.size() + ")");
                // The count in this tip is the server's "total", not the size of this page.
                addTipToFirst(weiboComments, getString(R.string.all_comment) + "(" + response.getIntValue("total") + ")");
            }
            comments.addAll(weiboComments);
            // The next page is recorded only when this load returned at least one comment, so an
            // empty page keeps the earlier cursor.
            if (comments.size() > 0) {
                pagingProcessor.setNextPage("" + pageNext);
            }

            // Display times are derived from the server timestamp sent with this response.
            updateShowTime(comments, response.getString("timestamp"));

            AbsComments result = new NewsOrWeiboComments();
            result.setEndPaging(endPaging);
            result.setCommentList(comments);
            return result;
        }
    }
}
