/*
 * Drives a swipe-refresh, paged comment list whose loading, liking and replying are supplied by
 * subclasses. requestData runs the subclass's getCommentsTask, and paging goes through
 * NewsCommentPagingProcessor. Tapping a row opens a reply/like popup that acts on the remembered
 * row. Likes run in a background LikeCommentTask that calls submitLikeData and, on success, marks
 * matching rows as liked locally. EventBus messages, received only between onResume and onPause,
 * trigger a refresh after a new comment or a like by comment id.
 */
package com.garlarix.caimaosport.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.AbsComments;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.paging.NewsCommentPagingProcessor;

import java.util.List;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.BasicFooterView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.aisen.android.ui.widget.quickaction.ActionItem;
import org.aisen.android.ui.widget.quickaction.QuickAction;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文章评论基类
 */
@SuppressWarnings({"rawtypes", "unused"})
public abstract class AbsCommentFragment extends ARecycleViewSwipeRefreshFragment<AbsComment, AbsComments, String> {

    public static final int ID_PRAISE = 1;
    public static final int ID_COMMENT = 2;
    // Adapter position of the last tapped row; the popup callback reads it later to find the
    // comment it acts on.
    private int lastClickIndex;

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);
        config.emptyHint = getString(R.string.no_comments);
    }

    @Override

    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        initViews();

    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getRefreshView().setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not pass its scroll events to a
        // nested-scrolling parent.
        getRefreshView().setNestedScrollingEnabled(false);


    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_comm_comment_list;
    }

    protected void freshData() {
        requestData(RefreshMode.refresh);
    }

    @Override
    protected IPaging<AbsComment, AbsComments> newPaging() {
        return new NewsCommentPagingProcessor();
    }

    // Subclasses build the task that loads one page of comments for the given mode; requestData
    // executes a new task on each call.
    protected abstract APagingTask<Void, Void, AbsComments> getCommentsTask(final RefreshMode mode);

    @Subscribe
    public void onEventCommentSuccess(MessageEvent event) {
        // "NEWS_OR_WEIBO_COMMENT_SUCCESS" reloads from the first page; "LIKE_COMMENT" must carry
        // an Integer comment id as its value for the cast below.
        if (TextUtils.equals(event.getName(), "NEWS_OR_WEIBO_COMMENT_SUCCESS")) {
            freshData();
        } else if (TextUtils.equals(event.getName(), "LIKE_COMMENT")) {
            int commentId = (Integer) event.getValue();
            like(commentId);
        }
    }



    private void like(int commentId) {
        new LikeCommentTask(getBaseActivity()).execute(commentId);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        this.lastClickIndex = position;

        ActionItem replyItem = new ActionItem(ID_COMMENT, getString(R.string.reply));
        ActionItem likeItem = new ActionItem(ID_PRAISE, getString(R.string.like));
        // Non-sticky items close the popup once either one is chosen.
        replyItem.setSticky(false);
        likeItem.setSticky(false);
        final QuickAction quickAction = new QuickAction(getActivity(), 0);
        quickAction.addActionItem(replyItem);
        quickAction.addActionItem(likeItem);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The handler matches on the item's title rather than its actionId, so
                // dealPopGridItemClick compares against the same string resources used to build
                // the items.
                dealPopGridItemClick(quickAction.getActionItem(pos).getTitle());
            }
        });
        quickAction.show(view);
    }

    private void dealPopGridItemClick(String title) {

        // Taps arriving within the interval checked by isShortTimeFromLast are dropped, so one
        // quick double tap cannot send two likes or open two replies.
        if (isShortTimeFromLast("dealPopGridItemClick")) {
            return;
        }

        AbsComment comment = getAdapterItems().get(lastClickIndex);

        if (TextUtils.equals(title, getString(R.string.like))) {
            like(comment.getId());
        } else if (TextUtils.equals(title, getString(R.string.reply))) {
            reply(comment.getId(), comment.getUserName());
        }

    }

    protected abstract void reply(int commentId, String replyName);

    // Keeps the comment id from workInBackground so that onSuccess, which only receives the
    // result, can update the matching row.
    private class LikeCommentTask extends WorkTask<Integer, Void, CommenResultBean> {

        int commentId;

        public LikeCommentTask(AisenBaseActivity context) {
            super(context);
        }

        @Override
        public CommenResultBean workInBackground(Integer... params) throws TaskException {
            commentId = params[0];
            return submitLikeData(commentId);
        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            super.onSuccess(result);
            // On failure the server's error message is shown and the list is left unchanged.
            if (result.isSuccess()) {
                setLikeAndUpdateAdapter(commentId);
                showMessage(R.string.like_success);
            } else {
                showMessage(result.getErrorMessage());
            }
        }
    }

    protected abstract CommenResultBean submitLikeData(int commentId) throws TaskException;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads the list, so a comment posted from a launched
        // screen appears.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            freshData();
        }
    }

    @Override
    public void requestData(RefreshMode mode) {
        getCommentsTask(mode).execute();
    }

    // Fills each comment's display time from its creation time in the given format. An empty or
    // null format leaves the items untouched, and an exception stops the loop, so later items keep
    // their previous show time.
    protected void updateShowTime(@NonNull List<AbsComment> items, String dateFormat) {
        if (TextUtils.isEmpty(dateFormat)) {
            return;
        }
        try {
            for (AbsComment comment : items) {
                comment.setShowTime(DateUtils.convDate(comment.getCreateTime(), dateFormat));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected IItemViewCreator<AbsComment> configFooterViewCreator() {
        return new IItemViewCreator<AbsComment>() {

            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
                return layoutInflater.inflate(BasicFooterView.LAYOUT_RES, viewGroup, false);
            }

            public IITemView<AbsComment> newItemView(View view, int type) {
                return new BasicFooterView<AbsComment>(getActivity(), view, AbsCommentFragment.this) {

                    // With no rows at all the footer says there are no comments; otherwise paging
                    // has reached the end and it says there are no more.
                    protected String endpagingText() {
                        // 没有数据 或 没有更多数据 这两种状态
                        if (isContentEmpty()) {
                            return getString(R.string.no_comments);
                        }

                        return getString(R.string.no_more_comments);
                    }

                };
            }

        };
    }


    // Only rows not yet liked change: isLiked goes from 0 to 1 and upNum rises by one, for example
    // from 5 to 6, so a repeated like is not counted twice. The adapter is refreshed only if some
    // row changed.
    private void setLikeAndUpdateAdapter(int commentId) {
        boolean isChange = false;

        for (AbsComment comment : getAdapterItems()) {
            if (comment.getId() == commentId) {
                if (0 == comment.getIsLiked()) {
                    isChange = true;
                    comment.setIsLiked(1);
                    comment.setUpNum(comment.getUpNum() + 1);
                }
            }
        }

        if (isChange) {
            getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the time the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

}
