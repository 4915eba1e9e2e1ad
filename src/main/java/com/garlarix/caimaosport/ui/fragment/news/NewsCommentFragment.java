/*
 * A paged list of comments for one news item, passed in as a serializable NewsBean. Each load
 * fetches a JSON string from the SDK, parses the normal comments, and on a reset also the
 * "wonderfuls" hot comments, which are placed ahead of them. The first item of each group gets a
 * heading tip carrying a count, and the paging cursors in NewsCommentPagingProcessor are updated
 * from the response. The result is a NewsOrWeiboComments whose refresh insert index is the number
 * of leading heading-tagged items found in the adapter. Likes and replies are passed on to the SDK
 * and to ReplyCommentFragment.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.AbsComments;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.NewsComment;
import com.garlarix.caimaosport.support.bean.NewsOrWeiboComments;
import com.garlarix.caimaosport.support.paging.NewsCommentPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.fragment.base.AbsCommentFragment;
import com.garlarix.caimaosport.ui.fragment.news.view.NewsCommentItemView;
import com.garlarix.caimaosport.ui.fragment.publish.ReplyCommentFragment;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * 新闻评论
 *
 */
public class NewsCommentFragment extends AbsCommentFragment {

    public static final String TAG_NEWS_COMMENT_FRAGMENT = "NewsCommentFragment";
    public static final String NEWS_BEAN = "newsBean";
    private NewsBean newsBean;
    /**
     * Count shown in the "all comments" heading; taken from the server on reset and raised by the
     * new items on refresh.
     */
    int total;

    @Override
    protected void setupRefreshConfig(APagingFragment.RefreshConfig config) {
        super.setupRefreshConfig(config);
        config.emptyHint = getString(R.string.no_comments);
    }

    @Override
    public IItemViewCreator<AbsComment> configItemViewCreator() {
        return new IItemViewCreator<AbsComment>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_comment, parent, false);
            }

            @Override
            public IITemView<AbsComment> newItemView(View convertView, int viewType) {
                return new NewsCommentItemView(convertView, getActivity());
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean was put there by newInstance; its id selects the comments fetched.
        newsBean = (NewsBean) getArguments().getSerializable(NEWS_BEAN);
    }

    @NonNull
    public static ABaseFragment newInstance(@NonNull NewsBean newsBean) {
        ABaseFragment fragment = new NewsCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(NEWS_BEAN, newsBean);
        fragment.setArguments(args);

        return fragment;
    }


    // callbacks
    @Override
    protected CommenResultBean submitLikeData(int commentId) throws TaskException{
        return SDK.newInstance().likeNewsComment(commentId);
    }

    @Override
    protected void reply(int commentId, String replyTo) {
        // Opens the reply screen for a result with this fragment as the target.
        ReplyCommentFragment.launchForResult(NewsCommentFragment.this, commentId, replyTo,false);
    }

    @Override
    protected APagingFragment.APagingTask getCommentsTask(APagingFragment.RefreshMode mode) {
        return new GetCommentsTask(mode);
    }

    /**
     * 获取"全部评论"标记之前、连续带有标记的评论个数
     */
    private int getHotNum() {
        // Counts leading adapter items until one has a null tip or a tip containing the
        // all-comments label. For example, tips "hot(2)", "" and "all(10)" give 2.
        List<AbsComment> absComments = getAdapterItems();
        int hotNum = 0;
        for (AbsComment absComment : absComments) {
            if (absComment.getTip() == null) {
                break;
            }
            if (absComment.getTip().contains(getString(R.string.all_comment))) {
                break;
            }
            hotNum ++;
        }
        return hotNum;
    }

    // tasks
    class GetCommentsTask
            extends APagingFragment<AbsComment, AbsComments, String, RecyclerView>.APagingTask<Void, Void, AbsComments> {

        public GetCommentsTask(APagingFragment.RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<AbsComment> parseResult(AbsComments result) {
            return result.getCommentList();
        }

        @Override
        protected AbsComments workInBackground(APagingFragment.RefreshMode mode, String previousPage, String nextPage, Void... params)
                throws TaskException {
            // Only a refresh sends an id (the stored previous cursor) and only a reset asks for a
            // count of 5; an update keeps the next cursor, and every other mode clears it.
            String id = null;
            int count = 0;

            if (mode == APagingFragment.RefreshMode.reset) {
                count = 5;
            }
            if (mode == APagingFragment.RefreshMode.refresh) {
                id = previousPage;
                nextPage = null;
            } else if (mode != APagingFragment.RefreshMode.update) {
                nextPage = null;
            }
            String jsonString = SDK.newInstance().getNewsComments(newsBean.getId(), id, nextPage, count);
            JSONObject jsonObject = JSON.parseObject(jsonString);
            NewsCommentPagingProcessor newsCommentPagingProcessor = (NewsCommentPagingProcessor) getPaging();

            boolean isEnd = false;
            // getIntValue yields 0 for a missing field, so a response without pageCount and pageNo
            // is treated as the last page.
            if (jsonObject.getIntValue("pageCount") == jsonObject.getIntValue("pageNo")) {
                isEnd = true;
            }

            List<AbsComment> newsComments = new ArrayList<>();
            List<NewsComment> normalNewsComments = FastJsonUtils.getBeanList(jsonObject, "comments", NewsComment.class);
            if (mode == APagingFragment.RefreshMode.reset) {
                // Hot comments are fetched only on reset and are placed ahead of the normal ones,
                // with the first one tagged "hot(n)", where n is their count.
                List<NewsComment> wonderfulComments = FastJsonUtils.getBeanList(jsonObject, "wonderfuls", NewsComment.class);
                newsComments.addAll(wonderfulComments);
                addTipToFirst(wonderfulComments, getString(R.string.hot_comment) + "(" + wonderfulComments.size() + ")");
            }
            // Counted from the items already in the adapter, before this response is merged.
            int hotNum = getHotNum();
            if (mode == APagingFragment.RefreshMode.reset) {
                total = jsonObject.getIntValue("total");
            } else if (mode == APagingFragment.RefreshMode.refresh) {
                // For example, a total of 10 followed by a refresh returning 3 comments gives a
                // heading of "(13)"; an update leaves the total unchanged.
                total = total + normalNewsComments.size();
            }
            if (normalNewsComments.size() > 0
                    && (mode == APagingFragment.RefreshMode.reset || mode == APagingFragment.RefreshMode.refresh)) {
                // Clears the old all-comments heading so that only the newest first item carries
                // the label.
                for (AbsComment absComment : getAdapterItems()) {
                    if (absComment.getTip() != null && absComment.getTip().contains(getString(R.string.all_comment))) {
                        absComment.setTip("");
                        break;
                    }
                }
                addTipToFirst(normalNewsComments, getString(R.string.all_comment) + "(" + total + ")");
            }
            newsComments.addAll(normalNewsComments);
            // Cursors change only when something came back: refresh moves the previous cursor,
            // update moves the next cursor unless at the end, and reset sets both. Missing ids
            // become "0".
            if (newsComments.size() > 0) {
                String sinceId = String.valueOf(jsonObject.getIntValue("sinceId"));
                String maxId = String.valueOf(jsonObject.getIntValue("maxId"));
                if (mode == APagingFragment.RefreshMode.refresh) {
                    newsCommentPagingProcessor.setPreviousPage(sinceId);
                } else if (mode == APagingFragment.RefreshMode.update) {
                    if (!isEnd) {
                        newsCommentPagingProcessor.setNextPage(maxId);
                    }
                } else {
                    newsCommentPagingProcessor.setPreviousPage(sinceId);
                    if (!isEnd) {
                        newsCommentPagingProcessor.setNextPage(maxId);
                    }
                }
            }
            // The response's timestamp is used to set the display time of each returned comment.
            updateShowTime(newsComments, jsonObject.getString("timestamp"));

            AbsComments result = new NewsOrWeiboComments();
            // hotNum is passed as the refresh insert index, the count of leading hot items found
            // earlier.
            result.setRefreshInsertIndex(hotNum);
            result.setEndPaging(isEnd);
            result.setCommentList(newsComments);
            return result;
        }
    }

    /**
     * 给列表第一条增加一个提示标记
     * @param newsComments
     * @param tipDesc
     */
    protected void addTipToFirst(@NonNull List<NewsComment> newsComments, String tipDesc) {
        // An empty list is left untouched, so no heading appears for a group with no comments.
        if (newsComments.size() > 0) {
            NewsComment newsComment = newsComments.get(0);
            newsComment.setTip(tipDesc);
        }
    }

    @Override
    public int inflateContentView() {
        return R.layout.comm_ui_recycleview_swiperefresh;
    }

}
