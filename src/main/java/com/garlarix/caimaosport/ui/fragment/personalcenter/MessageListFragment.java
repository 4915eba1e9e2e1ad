/*
 * Shows messages read from the local MessageDB in a swipe-refresh RecyclerView, ten rows per page,
 * using each message's log id as the page marker. requestData starts a GetMessageListTask for the
 * given refresh mode. Its workInBackground reads the rows, decides whether paging has ended, and
 * writes the first and last log ids into the MessagePagingProcessor from newPaging. The base
 * paging fragment hands those values back as pre_page and next_page on the next request. Each row
 * is a TextContentMessageItemView built over an inflated list_item_message_text layout.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.support.bean.MessageBeans;
import com.garlarix.caimaosport.support.db.MessageDB;
import com.garlarix.caimaosport.support.paging.MessagePagingProcessor;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.personalcenter.view.TextContentMessageItemView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * 消息列表
 *
 */
public class MessageListFragment extends ARecycleViewSwipeRefreshFragment<MessageBean, MessageBeans, MessageBean> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getBaseActivity().setTitle(R.string.personal_message);
        getBaseActivity().enableDisplayHomeAsUp();
    }

    @Override
    protected void setupRefreshConfig(APagingFragment.RefreshConfig config) {
        super.setupRefreshConfig(config);
        // This is the hint the base fragment shows when the list has no messages.
        config.emptyHint = getString(R.string.no_msg);
    }

    @Override
    public IItemViewCreator<MessageBean> configItemViewCreator() {
        return new IItemViewCreator<MessageBean>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_message_text, parent, false);
            }

            @Override
            public IITemView<MessageBean> newItemView(View convertView, int viewType) {
                return new TextContentMessageItemView(getActivity(), convertView);
            }
        };
    }

    @Override
    protected IPaging<MessageBean, MessageBeans> newPaging() {
        return new MessagePagingProcessor();
    }

    @Override
    public void requestData(APagingFragment.RefreshMode mode) {
        new GetMessageListTask(mode).execute();
    }

    private class GetMessageListTask
            extends APagingFragment<MessageBean, MessageBeans, MessageBean, RecyclerView>.APagingTask<Void, Void, MessageBeans> {

        public GetMessageListTask(APagingFragment.RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<MessageBean> parseResult(MessageBeans result) {
            return result.getMessageBeans();
        }

        @Override
        protected MessageBeans workInBackground(APagingFragment.RefreshMode mode, String pre_page, String next_page, Void... p) throws TaskException {
            // A refresh passes pre_page as since_id and a load-more (update) passes next_page as
            // max_id. Any other mode leaves both null, so MessageDB gets no bound.
            String since_id = null;
            String max_id = null;

            if (mode == APagingFragment.RefreshMode.refresh) {
                since_id = pre_page;
            } else if (mode == APagingFragment.RefreshMode.update){
                max_id = next_page;
            }

            // The limit of 10 must match the page size used for the end checks below.
            List<MessageBean> messageBeans = MessageDB.getLatestMessages(since_id, max_id, 10);

            boolean endPaging = false;
            // On refresh the end flag is read from next_page, where this task stores "0" once a
            // load returns fewer than ten rows. Checking next_page keeps a refresh from resetting
            // the end state based on how few new rows arrived. In other modes, for example 7 rows
            // means fewer than 10, so the list has ended.
            if (mode == APagingFragment.RefreshMode.refresh) {
                endPaging = next_page.equals("0");
            } else {
                endPaging = messageBeans.size() < 10;
            }

            // 采用LogId方式进行分页
            if (messageBeans.size() > 0) {
                // The first row's log id becomes the previous-page marker and the last row's
                // becomes the next-page marker. Refresh moves only the previous marker, update
                // moves only the next one, and the remaining mode sets both. An empty result
                // leaves the stored markers unchanged.
                String pre = String.valueOf(messageBeans.get(0).getLogId());
                String next = String.valueOf(messageBeans.get(messageBeans.size() - 1).getLogId());

                MessagePagingProcessor paging = (MessagePagingProcessor) getPaging();
                if (mode == APagingFragment.RefreshMode.refresh) {
                    paging.setPreviousPage(pre);
                } else if (mode == APagingFragment.RefreshMode.update) {
                    if (!endPaging) {
                        paging.setNextPage(next);
                    } else {
                        // "0" is the end marker that a later refresh reads back in the endPaging
                        // check.
                        paging.setNextPage(String.valueOf(0));
                    }
                } else {
                    paging.setPreviousPage(pre);

                    if (!endPaging) {
                        paging.setNextPage(next);
                    } else {
                        paging.setNextPage(String.valueOf(0));
                    }
                }
            }

            MessageBeans result = new MessageBeans();
            result.setEndPaging(endPaging);
            result.setMessageBeans(messageBeans);

            return result;
        }

        @Override
        protected boolean handleResult(APagingFragment.RefreshMode mode, List<MessageBean> data) {
            // On reset the adapter is emptied before the base class merges the data, so the new
            // rows replace the list instead of being appended to it.
            if (mode == APagingFragment.RefreshMode.reset) {
                setAdapterItems(new ArrayList <MessageBean> ());
            }

            return super.handleResult(mode, data);
        }

    }

    public static void launch(Activity from) {
        MyFragmentContainerActivity.launch(from, MessageListFragment.class, new FragmentArgs());
    }

}
