/*
 * Shows a swipe-refresh list of weibo posts whose source is picked by an fn code, read from the
 * WeiboTabItem tag of the TabItem argument. requestData starts GetWeiboListTask, which turns the
 * mode and cursor into a page number, calls the SDK list method for that fn, reads the posts from
 * the JSON key for that fn and stores pageNext as the next cursor. The same fn also picks the
 * empty hint, the reload button text and whether rows show the tribe. A shared read cache is
 * reloaded in onCreate and saved in onDestroy; opening a post marks it read, and the list is
 * redrawn on the next onResume.
 */
package com.garlarix.caimaosport.ui.fragment.weibo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.bean.WeiboBeans;
import com.garlarix.caimaosport.support.bean.WeiboTabItem;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.paging.WeiboPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.support.util.WeiboReadCache;
import com.garlarix.caimaosport.ui.activity.WeiboDetailActivity;
import com.garlarix.caimaosport.ui.fragment.weibo.view.AbsWeiboItemView;
import com.garlarix.caimaosport.ui.fragment.weibo.view.WeiboItemView;

import java.util.Collections;
import java.util.List;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.activity.basic.TabWithHeadActivity;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微博列表
 */
public class WeiboListFragment extends ARecycleViewSwipeRefreshFragment<WeiboBean, WeiboBeans, WeiboBean> {

    // 热门微博列表
    public static final int FN_HOT_WEIBO = 3360;
    // 用户发表的微博列表
    public static final int FN_USER_PUBLISH = 3362;
    // 用户收藏的微博列表
    public static final int FN_COLLECTION = 3390;
    // 用户回复的评论列表
    public static final int FN_USER_REPLY = 3381;
    // 部落微博列表
    public static final int FN_TRIBE_WEIBO = 3402;
    // 我的部落微博列表
    public static final int FN_MY_TRIBE_WEIBO = 3410;

    /**
     * Passed only with the tribe list request; resort changes it and reloads.
     */
    private boolean sortByHot = DEFAULT_SORT;

    public static final boolean DEFAULT_SORT = false;

    /**
     * Set in onItemClick from the read cache's result and cleared by onResume once it has redrawn
     * the rows.
     */
    private boolean isJustReadFreshWeibo = false;

    @Override
    public IItemViewCreator configItemViewCreator() {
        return new IItemViewCreator<WeiboBean>() {
            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
                // Rows with images and any unknown view type use list_item_weibo; only
                // TYPE_WEIBO_NO_IMG gets the layout without images.
                if (viewType == AbsWeiboItemView.TYPE_WEIBO_WITH_IMG) {
                    return layoutInflater.inflate(R.layout.list_item_weibo, viewGroup, false);
                }
                else if (viewType == AbsWeiboItemView.TYPE_WEIBO_NO_IMG) {
                    return layoutInflater.inflate(R.layout.list_item_weibo_no_img, viewGroup, false);
                }
                else {
                    return layoutInflater.inflate(R.layout.list_item_weibo, viewGroup, false);
                }
            }

            @Override
            public IITemView<WeiboBean> newItemView(View view, int viewType) {
                return new WeiboItemView(view, getActivity(), showTribe());
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeiboReadCache.getInstance().reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeiboReadCache.getInstance().save();
    }

    @Override
    public int inflateContentView() {
        // Inside a TabWithHeadActivity a plain recycler layout replaces the base content view.
        if (getActivity() instanceof TabWithHeadActivity) {
            return R.layout.comm_ui_recycleview;
        }
        return super.inflateContentView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with unregister in onPause; EventBus throws when the same
        // subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        // Redraws once after a post was newly marked read, so the rows are rebound against the
        // updated read cache.
        if (isJustReadFreshWeibo) {
            isJustReadFreshWeibo = false;
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a success event posted while this list was paused is delivered when onResume
     * registers again.
     */
    @Subscribe(sticky = true)
    public void onEventPublishWeibo(MessageEvent event) {
        if (TextUtils.equals(event.getName(), "SEND_WEIBO_SUCCESS")) {
            // Only a list that already has content refreshes here; an empty list reloads through
            // onShow instead.
            if (!isContentEmpty()) {
                onRefresh();
            }

            // Removing the sticky event stops it from being delivered again on the next
            // registration; events with other names are left in place.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected IPaging<WeiboBean, WeiboBeans> newPaging() {
        return new WeiboPagingProcessor();
    }

    @Override
    public void requestData(RefreshMode mode) {
        new GetWeiboListTask(mode).execute();
    }

    public static ABaseFragment newInstance(TabItem tabItem) {
        ABaseFragment fragment = new WeiboListFragment();
        Bundle bundle = new Bundle();
        // getFn and getTribeOrUserId read this TabItem back under the same "bean" key.
        bundle.putSerializable("bean", tabItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // A click that isShortTimeFromLast reports for the "readWeibo" key opens nothing.
        if (isShortTimeFromLast("readWeibo")) {
            return;
        }

        WeiboBean weiboBean = getAdapterItems().get(position);
        WeiboDetailActivity.launch(getActivity(), weiboBean);
        // The value returned by addReadId decides whether onResume redraws the list.
        isJustReadFreshWeibo = WeiboReadCache.getInstance().addReadId(weiboBean.getId());
    }

    private void updateShowTime(@NonNull List<WeiboBean> weiboBeanList, String serverTime) {
        // Without a server time, no display times are set.
        if (TextUtils.isEmpty(serverTime)) {
            return;
        }

        // An exception in any conversion ends the loop: earlier posts keep their new times and
        // later ones keep what they had.
        try {
            for (WeiboBean weiboBean : weiboBeanList) {
                weiboBean.setShowTime(DateUtils.convDate(weiboBean.getPostTime(), serverTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class GetWeiboListTask extends APagingTask<Void, Void, WeiboBeans> {

        public GetWeiboListTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected List<WeiboBean> parseResult(WeiboBeans result) {
            return result.getWeiboBeanList();
        }

        @Override
        protected WeiboBeans workInBackground(RefreshMode mode, String preCursor, String nextCursor, Void... voids) throws TaskException {
            int page = getPage(mode, nextCursor);
            JSONObject response = JSON.parseObject(getWeiboList(page));
            int flag = response.getIntValue("flag");
            // A flag of 1 marks success; any other value becomes a TaskException carrying the
            // server's errorMessage.
            if (flag == 1) {
                int pageNext = response.getIntValue("pageNext");
                // The next cursor is stored before the list is parsed, as the string form of
                // pageNext, e.g. 3 becomes "3".
                getPaging().setNextPage("" + pageNext);
                List<WeiboBean> weiboBeanList = FastJsonUtils.getBeanList(response, getResultKey(), WeiboBean.class);
                String serverTime = response.getString("timestamp");
                updateShowTime(weiboBeanList, serverTime);
                WeiboBeans weiboBeans = new WeiboBeans();
                weiboBeans.setWeiboBeanList(weiboBeanList);
                // Paging ends unless pageNext is above 1; e.g. pageNext 2 leaves it open, while 0
                // closes it.
                boolean endPaging = true;
                if (pageNext > 1) {
                    endPaging = false;
                }
                weiboBeans.setEndPaging(endPaging);
                return weiboBeans;
            }
            else {
                throw new TaskException(response.getString("errorMessage"));
            }
        }

        @Override
        protected boolean handleResult(RefreshMode mode, List<WeiboBean> result) {
            // For refresh and reset the adapter is set to an empty list and true is returned
            // without the base handling; other modes use super.handleResult.
            if (mode == RefreshMode.refresh || mode == RefreshMode.reset) {
                setAdapterItems((List<WeiboBean>)Collections.EMPTY_LIST);
                return true;
            }

            return super.handleResult(mode, result);
        }

        @Override
        protected void onSuccess(WeiboBeans weiboBeans) {
            super.onSuccess(weiboBeans);

            // An empty result after a reset switches to the first tab, whatever the fn.
            if (mode == RefreshMode.reset) {
                if (getAdapterItems().isEmpty()) {
                    gotoFollowTribes();
                }
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            // Ends the loading view that resort shows.
            hideLoading();
        }
    }

    /**
     * Only posts the "setTabIndex" event; the tab switch itself is done by whatever receives it.
     */
    private void gotoFollowTribes() {
        // 切换到第一个标签页
        EventBus.getDefault().post(new MessageEvent("setTabIndex", 0));
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);

        // 空提示
        String emptyHint = getEmptyHint();
        // Each value replaces the base default only when this fn has one; null keeps the default.
        if (!TextUtils.isEmpty(emptyHint)) {
            config.emptyHint = emptyHint;
        }
        // 按钮文字
        String reloadBtnText = getReloadBtnText();
        if (!TextUtils.isEmpty(reloadBtnText)) {
            config.reloadBtnText = reloadBtnText;
        }
    }

    private String getEmptyHint() {
        String hint = null;
        int fn = getFn();
        // Only the my-tribe, user-publish and collection lists have their own empty hint; any
        // other fn returns null.
        if (fn == FN_MY_TRIBE_WEIBO) {
            hint = getString(R.string.my_tribe_weibo_empty_hint);
        }
        else if (fn == FN_USER_PUBLISH) {
            hint = getString(R.string.has_not_publis);
        }
        else if (fn == FN_COLLECTION) {
            hint = getString(R.string.no_star);
        }

        return hint;
    }

    private String getReloadBtnText() {
        String btnText = null;
        int fn = getFn();
        // Only the my-tribe list renames the reload button.
        if (fn == FN_MY_TRIBE_WEIBO) {
            btnText = getString(R.string.goto_follow_tribes);
        }

        return btnText;
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

        // A click on the reload layout also switches to the first tab, after the base handling,
        // whatever the fn.
        if (view.getId() == R.id.layoutReload) {
            gotoFollowTribes();
        }
    }

    private int getPage(RefreshMode mode, String nextCursor) {
        int page = 1;
        if (mode != RefreshMode.refresh && mode != RefreshMode.reset) {
            // The cursor is the page string stored by workInBackground, e.g. "2" gives page 2;
            // refresh and reset always start at 1.
            page = Integer.valueOf(nextCursor);
        }

        return page;
    }

    private String getResultKey() {
        // Posts sit under "data" unless the fn is the tribe or my-tribe list ("wbContents") or the
        // user reply list ("comments").
        String result = "data";
        int fn = getFn();
        if (fn == FN_TRIBE_WEIBO) {
            result = "wbContents";
        }
        else if (fn == FN_USER_REPLY) {
            result = "comments";
        }
        else if (fn == FN_MY_TRIBE_WEIBO) {
            result = "wbContents";
        }

        return result;
    }

    public void resort(boolean sortByHot) {
        // The loading view shown here is hidden in GetWeiboListTask.onFinished.
        showLoading();

        this.sortByHot = sortByHot;

        requestData();
    }

    private String getWeiboList(int page) throws TaskException {
        String result = null;
        int fn = getFn();
        if (fn == FN_TRIBE_WEIBO) {
            // Only the tribe list passes sortByHot; the publish, reply and collection lists pass
            // getTribeOrUserId() as the user id, and the hot and my-tribe lists pass only the
            // page.
            result = SDK.newInstance().getTribeWeiboList(getTribeOrUserId(), page, sortByHot);
        }
        else if (fn == FN_MY_TRIBE_WEIBO) {
            result = SDK.newInstance().getMyTribeWeiboList(page);
        }
        else if (fn == FN_HOT_WEIBO) {
            result = SDK.newInstance().getHotWeiboList(page);
        }
        else if (fn == FN_USER_PUBLISH) {
            result = SDK.newInstance().getUserPublishWeiboList(getTribeOrUserId(), page);
        }
        else if (fn == FN_USER_REPLY) {
            result = SDK.newInstance().getUserReplyList(getTribeOrUserId(), page);
        }
        else if (fn == FN_COLLECTION) {
            result = SDK.newInstance().getUserCollectionWeiboList(getTribeOrUserId(), page);
        }

        return result;
    }

    private int getFn() {
        Bundle data = getArguments();
        TabItem tabItem = (TabItem) data.getSerializable("bean");
        WeiboTabItem weiboTabItem = (WeiboTabItem) tabItem.getTag();
        // With no tag the fn is 0, which matches no FN constant, so the defaults apply: key
        // "data", no custom hint and the tribe shown.
        if (weiboTabItem == null) {
            return 0;
        }
        return weiboTabItem.getFn();
    }

    private int getTribeOrUserId() {
        Bundle data = getArguments();
        TabItem tabItem = (TabItem) data.getSerializable("bean");
        WeiboTabItem weiboTabItem = (WeiboTabItem) tabItem.getTag();
        // The tag id serves as a tribe id for the tribe list and as a user id for the user lists;
        // it is 0 when there is no tag.
        if (weiboTabItem == null) {
            return 0;
        }
        return weiboTabItem.getId();
    }

    private boolean showTribe() {
        // Rows hide the tribe only on a single tribe's list.
        return getFn() != FN_TRIBE_WEIBO;
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);

        // Reloads when shown again with no content; the first load comes from requestData().
        if (show && isContentEmpty()) {
            requestData(RefreshMode.reset);
        }
    }
}
