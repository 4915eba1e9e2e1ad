/*
 * A swipe-refresh list of the user's earlier feedback, fetched 20 at a time. requestData starts a
 * GetFeedbackListTask: workInBackground picks the offset from the refresh mode and the current
 * item count, and parseResult unwraps the list. handleResult empties the adapter on refresh or
 * reset before the base class merges the page. FeedbackFragment embeds this fragment under
 * TAG_FEEDBACK_LIST and calls requestData with refresh after each successful submit.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.FeedbackBean;
import com.garlarix.caimaosport.support.bean.FeedbackBeans;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.fragment.personalcenter.view.FeedbackItemView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 *
 * //////我提交的意见反馈记录/////
 *
 */
public class FeedbackListFragment extends ARecycleViewSwipeRefreshFragment<FeedbackBean, FeedbackBeans, FeedbackBean> {

    /**
     * FeedbackFragment adds this fragment under this tag and finds it again with it, so both sides
     * must use this same constant.
     */
    public static final String TAG_FEEDBACK_LIST = "feedback_list_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public IItemViewCreator<FeedbackBean> configItemViewCreator() {
        return new IItemViewCreator<FeedbackBean>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_feedback, parent, false);
            }

            @Override
            public IITemView<FeedbackBean> newItemView(View convertView, int viewType) {
                return new FeedbackItemView(getActivity(), convertView);
            }
        };
    }

    @Override
    public void requestData(RefreshMode mode) {
        new GetFeedbackListTask(mode).execute();
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);
        String emptyHint = getEmptyHint();
        // The string from getEmptyHint replaces the default empty hint only when it is non-empty.
        if (!TextUtils.isEmpty(emptyHint)){
            config.emptyHint = emptyHint;
        }
    }

    private String getEmptyHint() {
        return getString(R.string.no_record);
    }

    private class GetFeedbackListTask extends APagingTask<Void, Void, FeedbackBeans> {

        public GetFeedbackListTask(RefreshMode refreshMode) {
            super(refreshMode);
        }

        @Override
        protected List<FeedbackBean> parseResult(FeedbackBeans object) {
            return object.getFeedbackBeanList();
        }

        @Override
        protected boolean handleResult(RefreshMode refreshMode, List pagingResult) {
            // Both refresh and reset start from an empty list, so the first page replaces earlier
            // items rather than being added to them.
            if (refreshMode == RefreshMode.refresh || refreshMode == RefreshMode.reset) {
                setAdapterItems(new ArrayList<FeedbackBean>());
            }
            return super.handleResult(refreshMode, pagingResult);
        }

        @Override
        protected FeedbackBeans workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... params) throws TaskException {
            int start = 0;
            // For load-more the offset is the count already shown, so 40 loaded items request 20
            // more from offset 40.
            if (mode != RefreshMode.refresh && mode != RefreshMode.reset) {
                start = getAdapterItems().size();
            }

            List<FeedbackBean> feedbackList = SDK.newInstance().getFeedbackList(20, start);
            FeedbackBeans feedbackBeans = new FeedbackBeans();
            feedbackBeans.setFeedbackBeanList(feedbackList);
            // A short page ends paging. If 7 items come back, no more load-more requests run; a
            // full 20 allows another.
            feedbackBeans.setEndPaging(feedbackList.size() < 20);
            return feedbackBeans;

        }

    }
}
