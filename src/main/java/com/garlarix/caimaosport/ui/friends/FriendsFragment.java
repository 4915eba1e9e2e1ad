/*
 * Shows a paged list of the users a given user follows, or of that user's fans, chosen by the
 * isFollow argument. requestData starts GetFriendListTask. Its workInBackground loads a page
 * through SDK, parses the JSON and records the next page number, and parseResult marks each friend
 * with the list's follow flag. While the fragment is resumed it listens for sticky cancel-follow
 * events and removes the matching friend from the adapter.
 */
package com.garlarix.caimaosport.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.FriendBean;
import com.garlarix.caimaosport.support.bean.FriendBeans;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.paging.FriendPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.UserActivity;
import com.garlarix.caimaosport.ui.friends.view.FriendItemView;

import java.util.Collections;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.activity.basic.TabWithHeadActivity;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户的关注或粉丝列表
 */
public class FriendsFragment extends ARecycleViewSwipeRefreshFragment<FriendBean, FriendBeans, FriendBean> {

    /**
     * Set from the arguments in onCreate; stays 0 when no arguments were given.
     */
    private int userId;
    /**
     * True lists the users being followed; false lists fans. It picks the SDK call, the empty hint
     * and each friend's follow flag.
     */
    private boolean isFollow;

    @Override
    public IItemViewCreator<FriendBean> configItemViewCreator() {
        return new IItemViewCreator<FriendBean>() {
            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
                return layoutInflater.inflate(R.layout.list_item_friend, viewGroup, false);
            }

            @Override
            public IITemView<FriendBean> newItemView(View view, int viewType) {
                return new FriendItemView(view, FriendsFragment.this.getActivity());
            }
        };
    }

    @Override
    protected IPaging<FriendBean, FriendBeans> newPaging() {
        return new FriendPagingProcessor();
    }

    /**
     * The argument keys here must match the ones read in onCreate.
     */
    public static ABaseFragment newInstance(int userId, boolean isFollow) {
        ABaseFragment fragment = new FriendsFragment();

        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putBoolean("isFollow", isFollow);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("userId");
            isFollow = getArguments().getBoolean("isFollow");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause delivers events only while the
        // fragment is in the foreground. A sticky event posted while it was paused is delivered on
        // the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public int inflateContentView() {
        // Inside a TabWithHeadActivity, the fragment uses the plain recycler view layout instead
        // of the superclass default.
        if (getActivity() instanceof TabWithHeadActivity) {
            return R.layout.comm_ui_recycleview;
        }
        else {
            return super.inflateContentView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);

        // The hint is only replaced when the chosen string is non-empty, so an empty resource
        // keeps the superclass default.
        String emptyText = getEmptyHint();
        if (!TextUtils.isEmpty(emptyText))
            config.emptyHint = emptyText;
    }

    private String getEmptyHint() {
        if (isFollow) {
            return getString(R.string.my_follow_empty_hint);
        }
        else {
            return getString(R.string.my_fans_empty_hint);
        }
    }

    @Subscribe(sticky = true)
    public void onEventCancelFollow(MessageEvent event) {
        // Other MessageEvent names are ignored and left sticky.
        if (TextUtils.equals(event.getName(), "CANCEL_FOLLOW_USER")) {
            FriendBean friendBean = (FriendBean) event.getValue();

            if (getAdapter() != null) {
                // List.remove drops the first item equal to the event's FriendBean, and the
                // adapter is only notified when an item was actually removed.
                if (getAdapterItems().remove(friendBean)) {
                    getAdapter().notifyDataSetChanged();
                }
            }

            // 消费掉这个事件
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void requestData(RefreshMode mode) {
        new GetFriendListTask(mode).execute();
    }

    class GetFriendListTask extends APagingTask<Void, Void, FriendBeans> {

        public GetFriendListTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<FriendBean> parseResult(FriendBeans result) {
            addFollowFlag(result.getFriendList());
            return result.getFriendList();
        }

        /**
         * A flag of 1 means success; any other flag turns the response's errorMessage into a
         * TaskException.
         */
        @Override
        protected FriendBeans workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... p) throws TaskException {
            int pageNo = getPage(mode, nextPage);
            JSONObject response = JSON.parseObject(getFriendList(pageNo));
            if (response.getIntValue("flag") == 1) {
                int pageCurrent = response.getIntValue("pageNo");
                int pageCount = response.getIntValue("pageCount");

                List<FriendBean> friends = FastJsonUtils.getBeanList(response, "list", FriendBean.class);
                FriendBeans friendBeans = new FriendBeans();
                {
                    friendBeans.setFriendList(friends);
                    // Paging ends once the next page would pass pageCount. For example, pageNo 3
                    // with pageCount 3 gives 4 > 3, which ends it, and pageCount 0 ends it after
                    // the first page.
                    friendBeans.setEndPaging(pageCurrent + 1 > pageCount);
                }

                // The next page number is stored as text and read back by getPage on the next
                // load-more.
                getPaging().setNextPage(String.valueOf(pageCurrent + 1));

                return friendBeans;
            }
            else {
                throw new TaskException(response.getString("errorMessage"));
            }
        }

        @Override
        protected boolean handleResult(RefreshMode mode, List<FriendBean> result) {
            // For reset and refresh, the adapter items are replaced with an empty list and true is
            // returned; other modes are passed to the superclass.
            if (mode == RefreshMode.reset || mode == RefreshMode.refresh) {
                setAdapterItems(Collections.<FriendBean>emptyList());
                return true;
            } else
                return super.handleResult(mode, result);
        }
    }

    /**
     * Every friend gets the same flag, so all entries in the follow list are marked as followed
     * and all entries in the fans list are not.
     */
    private void addFollowFlag(List<FriendBean> friendList) {
        for (FriendBean friendBean : friendList) {
            friendBean.setFollow(isFollow);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        super.onItemClick(parent, convertView, position, id);

        // The clicked position indexes directly into the adapter items.
        FriendBean friendBean = getAdapterItems().get(position);
        UserActivity.launch(getActivity(), friendBean.getUserId(), 0);
    }

    private int getPage(RefreshMode mode, String nextPage) {
        // Refresh and reset always start from page 1; any other mode parses the stored next page.
        if (mode == RefreshMode.refresh || mode == RefreshMode.reset) {
            return 1;
        } else {
            return Integer.valueOf(nextPage);
        }
    }

    /**
     * Returns the raw JSON text of one page; TaskException from the SDK is passed on to
     * workInBackground.
     */
    private String getFriendList(int pageNo) throws TaskException {
        if (isFollow) {
            return SDK.newInstance().getFriendFollows(userId, pageNo);
        } else {
            return SDK.newInstance().getFriendFans(userId, pageNo);
        }
    }

}
