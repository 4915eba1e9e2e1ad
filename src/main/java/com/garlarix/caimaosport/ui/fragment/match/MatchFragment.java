/*
 * Shows one tab's matches in a swipe-refresh recycler list, fetching pages through GetMatchTask
 * and keeping the previous and next page keys in a MatchPagingProcessor. The tab's category number
 * and sports type come from the TabItem stored under "bean" in the arguments. Categories 3100,
 * 3103 and 3011 request date ranges and use football item views; any other category requests
 * numeric pages and uses game item views. The 3011 tab also supports deleting rows and reloads
 * when shown or on a "refresh" event. After each load, dealMatchDateForAllData marks the first row
 * of each date, and the scroll listener keeps the date header in step with the first visible row,
 * fetching older matches when the list rests at the top. The taskRunning flag is shared by the
 * background task, the header update and the scroll listener.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.MatchBeans;
import com.garlarix.caimaosport.support.paging.MatchPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.fragment.match.view.FootBallMatchItemView;
import com.garlarix.caimaosport.ui.fragment.match.view.GameMatchItemView;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.Calendar;
import java.util.List;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnDeleteListener so that football item views on the 3011 tab can remove a row through
 * onDelete.
 */
public class MatchFragment
        extends ARecycleViewSwipeRefreshFragment<MatchBean, MatchBeans, MatchBean>
        implements FootBallMatchItemView.OnDeleteListener {

    /**
     * Set when a fetch starts in the background and cleared in onSuccess or onFailure. While it is
     * set, updateMatchDate leaves the header alone and scrolling to the top does not start another
     * load. Volatile, as it is written on the background thread and read on the main thread.
     */
    private volatile boolean taskRunning = false;
    /**
     * Start time in milliseconds of the latest fetch, set in workInBackground;
     * shouldAutoRequestPre measures a 30 second window from it.
     */
    private long lastRequestTime;

    /** 比赛日期 **/
    @ViewInject(id = R.id.matchDate) TextView matchDate;
    /** 滚动到下一个日期，加载数据进度条 **/
    @ViewInject(id = R.id.progressbar) ProgressBar progressbar;

    @Override
    public IItemViewCreator<MatchBean> configItemViewCreator() {
        return new IItemViewCreator<MatchBean>() {

            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
                // Every row inflates the same football layout, whatever the view type or tab
                // category.
                return layoutInflater.inflate(R.layout.list_item_match_football, viewGroup, false);
            }

            @Override
            public IITemView<MatchBean> newItemView(View view, int viewType) {
                // The item view class follows the tab category, and only the 3011 tab passes this
                // fragment as the delete listener.
                if (isFootBallMatch()) {
                    if (isAttentionFootballMatch()) {
                        return new FootBallMatchItemView(view, getActivity(), getMatchCategory(), MatchFragment.this);
                    } else {
                        return new FootBallMatchItemView(view, getActivity(), getMatchCategory());
                    }
                }
                return new GameMatchItemView(view, getActivity());
            }

        };
    }

    /**
     * 是否加载足球比赛
     * @return
     */
    private boolean isFootBallMatch() {
        int type = getMatchCategory();

        // These are the three football categories built in MatchPagerFragment.generateTabs; any
        // other value, such as 1502, takes the game-match paths.
        return type == 3100
                || type == 3103
                || type == 3011;
    }

    /**
     * 可以自动请求过去
     * @return
     */
    private boolean shouldAutoRequestPre() {
        // True when no fetch is running, or when the latest fetch began more than 30 000 ms ago: a
        // fetch begun 31 s ago gives true even if the flag is still set.
        return !taskRunning
                || System.currentTimeMillis() - lastRequestTime > 30 * 1000;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        MatchBean match = getAdapterItems().get(position);

        // Football matches open the native detail screen with the match's mid and tab; game
        // matches open a web page built from the match id and the tab's sports type.
        if (isFootBallMatch()) {
            MatchDetailActivity.launch(getActivity()
                    , match.getMid()
                    , match.getTab());
        } else {
            // For id 7 and sports "1001" the path is plugin/athletics/match.jsp?mid=7&sports=1001,
            // which SDK.getUrlForSports turns into a full URL.
            String path = "plugin/athletics/match.jsp?mid=" + match.getId()
                             + "&sports=" + getSports();

            WebViewFragment.launch(this, SDK.getUrlForSports(path));
        }
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);

        // 判断是否是关注tab
        if (isAttentionFootballMatch()) {
            // The 3011 tab fetches in refresh mode every time it becomes visible.
            if (show) {
                requestData(RefreshMode.refresh);
            }
        }
    }

    @NonNull
    public static ABaseFragment newInstance(TabItem tabItem) {
        MatchFragment fragment = new MatchFragment();

        Bundle bundle = new Bundle();
        // getMatchCategory and getSports read the TabItem back under this same "bean" key.
        bundle.putSerializable("bean", tabItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void setupSwipeRefreshLayout() {
        super.setupSwipeRefreshLayout();

        // Installs RecyclerViewListener, which drives the date header and the fetching of older
        // matches.
        getRefreshView().setOnScrollListener(new RecyclerViewListener());
    }

    @Override
    protected IPaging<MatchBean, MatchBeans> newPaging() {
        return new MatchPagingProcessor(getMatchCategory());
    }

    @Override
    public void requestData(RefreshMode mode) {
        // Every mode, reset, refresh or update, runs through a new GetMatchTask.
        new GetMatchTask(mode).execute();
    }

    /**
     * 删除item监听
     * @param bean
     */
    @Override
    public void onDelete(MatchBean bean) {
        // Removing a row can make the next row the first of its date, so labels are recomputed
        // before the adapter redraws; if the list becomes empty, a reset fetch follows.
        getAdapterItems().remove(bean);

        dealMatchDateForAllData();

        getRefreshView().getAdapter().notifyDataSetChanged();

        if (getAdapterItems().size() == 0) {
            requestData(RefreshMode.reset);
        }
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);

        config.emptyHint = getString(R.string.no_match);
    }

    private class GetMatchTask extends APagingTask<Void, Void, MatchBeans> {

        GetMatchTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected MatchBeans workInBackground(RefreshMode mode, String pagingPrevPage, String pagingNextPage, Void... params) throws TaskException {
            // The flag is raised here on the background thread once work starts, not when execute
            // is called.
            taskRunning = true;
            lastRequestTime = System.currentTimeMillis();

            int matchType = getMatchCategory();

            JSONObject jsonObject = null;

            List<MatchBean> beans = null;

            if (isFootBallMatch()) {
                // timeRange holds the start and end dates; both stay null for a reset on a
                // non-3011 tab or when either page key is empty.
                String[] timeRange = generateFootballParam(mode, pagingPrevPage, pagingNextPage);

                String result = SDK.newInstance().getMatches(matchType
                        , timeRange[0]
                        , timeRange[1], isAttentionFootballMatch());

                // Football responses carry their rows under "list", game responses under "data".
                jsonObject = JSON.parseObject(result);
                beans = FastJsonUtils.getBeanList(jsonObject, "list", MatchBean.class);

            } else {
                String param = generateGameParam(mode, pagingPrevPage, pagingNextPage);
                String result = SDK.newInstance().getGameMatches(getSports(), param);

                jsonObject = JSON.parseObject(result);

                beans = FastJsonUtils.getBeanList(jsonObject, "data", MatchBean.class);
            }

            // Game tabs take their page numbers from the response's pageNo; football paging keys
            // are dates and are not set here.
            if (!isFootBallMatch()) {
                setGamePagingProcessor(mode, jsonObject);
            }

            MatchBeans response = new MatchBeans();
            response.setMatchBeans(beans);

            // For update and reset, an empty page ends paging; refresh results are not checked
            // here.
            if (mode == RefreshMode.update
                    || mode == RefreshMode.reset) {
                response.setEndPaging(beans.isEmpty());
            }

            // The 3011 tab ends paging after every load, whatever the mode.
            if (isAttentionFootballMatch()) {
                response.setEndPaging(true);
            }

            return response;
        }

        @Override
        protected List<MatchBean> parseResult(MatchBeans responseData) {
            return responseData.getMatchBeans();
        }

        @Override
        protected void onSuccess(MatchBeans data) {
            super.onSuccess(data);

            // Cleared before updateMatchDate, which does nothing while the flag is set.
            taskRunning = false;

            // Labels are recomputed over the whole list, because newly merged rows can change
            // which row starts a date.
            dealMatchDateForAllData();

            // Only a reset moves the list; see scrollToDefault.
            scrollToDefault(mode, data.getMatchBeans().size());
            updateMatchDate();

            // After any load other than update that leaves the list non-empty, pull-to-refresh is
            // switched off, and older matches then load through the scroll listener at the top.
            if (mode != RefreshMode.update) {
                if (!isContentEmpty()) {
                    getSwipeRefreshLayout().setEnabled(false);
                }
            }

            if (data.getMatchBeans().isEmpty()) {
                updateMatchDate();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // A failed fetch ends the loading header too, so the top can load again.
            taskRunning = false;
            // Puts the date back in the header and hides the progress bar shown while older
            // matches were loading.
            updateMatchDate();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }

    }

    /**
     * 足球比赛请求的起止日期
     *
     * @param mode
     * @param pagingPrevPage
     * @param pagingNextPage
     */
    private String[] generateFootballParam(final RefreshMode mode
            , final String pagingPrevPage, final String pagingNextPage) {
        // With next key N, update asks for N+1 to N+3 days; with previous key P, refresh asks for
        // P-3 to P-1, or P-10 to P-1 on the 3011 tab.
        String startTime = null;
        String endTime = null;

        // Empty keys or reset mode leave both ends null, and getMatches receives them as null.
        if (TextUtils.isEmpty(pagingPrevPage)
                || TextUtils.isEmpty(pagingNextPage)
                || mode == RefreshMode.reset) {

        } else if (mode == RefreshMode.update) {
            // Update on the 3011 tab also leaves both ends null.
            if (!isAttentionFootballMatch()) {
                // 加载新的数据
                startTime = DateUtils.getDateByPatternAndDayCount(pagingNextPage, "yyyy-MM-dd", 1);
                endTime = DateUtils.getDateByPatternAndDayCount(pagingNextPage, "yyyy-MM-dd", 3);
            }
        } else if (mode == RefreshMode.refresh) {
            // 加载前面的数据
            if (!isAttentionFootballMatch()) {
                startTime = DateUtils.getDateByPatternAndDayCount(pagingPrevPage, "yyyy-MM-dd", -3);
                endTime = DateUtils.getDateByPatternAndDayCount(pagingPrevPage, "yyyy-MM-dd", -1);
            } else {
                startTime = DateUtils.getDateByPatternAndDayCount(pagingPrevPage, "yyyy-MM-dd", -10);
                endTime = DateUtils.getDateByPatternAndDayCount(pagingPrevPage, "yyyy-MM-dd", -1);
            }
        }

        // The 3011 tab's reset ignores the keys and asks for a window from 30 days before today to
        // 30 days after.
        if (isAttentionFootballMatch() && mode == RefreshMode.reset) {
            String today = DateUtils.formatDate(Calendar.getInstance().getTime());
            startTime = DateUtils.getDateByPatternAndDayCount(today, "yyyy-MM-dd", -30);
            endTime = DateUtils.getDateByPatternAndDayCount(today, "yyyy-MM-dd", 30);
        }

        return new String[] { startTime, endTime };
    }

    private String generateGameParam(RefreshMode mode, String pagingPrevPage, String pagingNextPage) {
        // Game page keys are parsed as integers, so both keys must hold numeric strings here.
        int prevPage = Integer.valueOf(pagingPrevPage);
        int nextPage = Integer.valueOf(pagingNextPage);

        String param = "";

        if (mode == RefreshMode.reset) {
            // Reset sends an empty page parameter.
            param = "";
        } else if (mode == RefreshMode.update) {
            // Update asks for the page after the next key: next page 3 gives "4", while a next
            // page below 1 is sent unchanged.
            param += (nextPage >= 1 ? (nextPage + 1) : nextPage);
        } else if (mode == RefreshMode.refresh) {
            // Refresh steps back but not below 1: previous page 3 gives "2", and previous page 1
            // stays "1".
            param += (prevPage > 1 ? (prevPage - 1) : prevPage);
        } else {
            // Any other mode gives null.
            param = null;
        }

        return param;
    }

    private int getMatchCategory() {
        // Relies on the arguments set by newInstance; the tag must be an Integer or this cast
        // fails.
        TabItem tabItem = (TabItem) getArguments().getSerializable("bean");
        return (Integer) tabItem.getTag();
    }

    private String getSports() {
        TabItem tabItem = (TabItem) getArguments().getSerializable("bean");
        return tabItem.getType();
    }

    /**
     * 是否是关注的比赛tab
     * @return
     */
    private boolean isAttentionFootballMatch() {
        return getMatchCategory() == 3011;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so "refresh" events posted while paused
        // are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新数据的事件
     * @param event
     */
    @Subscribe
    public void onEvent(String event) {
        // Only the 3011 tab answers, with a reset fetch; MatchPagerFragment posts "refresh" on
        // every page change.
        if ("refresh".equals(event)) {
            if (isAttentionFootballMatch()) {
                requestData(RefreshMode.reset);
            }
        }
    }

    /**
     * 设置页数
     *
     * @param mode
     * @param response
     */
    private void setGamePagingProcessor(RefreshMode mode, JSONObject response) {
        // A response without pageNo leaves both page keys unchanged.
        Integer pageNoInteger = response.getInteger("pageNo");

        if (pageNoInteger == null) {
            return;
        }

        String pageNo = pageNoInteger.toString();

        MatchPagingProcessor processor = (MatchPagingProcessor) getPaging();

        // Reset sets both keys to the returned page, refresh moves only the previous key, and
        // update only the next key; a reset on page 5 and then a refresh returning 4 leaves
        // previous 4 and next 5.
        if (mode == RefreshMode.reset) {
            processor.setPreviousPage(pageNo);
            processor.setNextPage(pageNo);
        } else if (mode == RefreshMode.refresh) {
            processor.setPreviousPage(pageNo);
        } else if (mode == RefreshMode.update) {
            processor.setNextPage(pageNo);
        }
    }

    /**
     * 给数据标记时间
     */
    private void dealMatchDateForAllData() {
        List<MatchBean> list = getAdapterItems();

        if (list.size() == 0) {
            return;
        }

        // The first row always gets its date; each later row gets its date only when that date
        // differs from the row before, else "", so dates A, A, B are labelled A, "", B.
        MatchBean preDateMatch = list.get(0);

        preDateMatch.setMatchDate(getMatchDate(preDateMatch));

        for (int i = 1; i < list.size(); i++) {
            MatchBean current = list.get(i);

            String currentDate = getMatchDate(current);

            // Compares with the previous row's computed date, not its stored label, which may
            // already be "".
            if (!TextUtils.equals(currentDate, getMatchDate(preDateMatch))) {
                current.setMatchDate(currentDate);
            } else {
                current.setMatchDate("");
            }

            preDateMatch = current;
        }
    }

    private String getMatchDate(MatchBean match) {
        // Category 3103 takes the date from MatchPagingProcessor.transIssueToDate; other
        // categories re-format matchTime, read with the given pattern, with a zero-day shift.
        if (getMatchCategory() == 3103) {
            return MatchPagingProcessor.transIssueToDate(match);
        }

        return DateUtils.getDateByPatternAndDayCount(match.getMatchTime(), "yyyy-MM-dd HH:mm:ss", 0);
    }

    /**
     * 将数据滚动到默认显示的项目
     *
     * @param mode
     * @param offsetCount 新加载的数据个数
     */
    private void scrollToDefault(RefreshMode mode, int offsetCount) {
        // Only a reset repositions the list.
        if (mode != RefreshMode.reset) {
            return;
        }

        List<MatchBean> list = getAdapterItems();
        int offsetPosition = -1;
        if (mode == RefreshMode.reset) {
            // 找到最后一条已经结束的数据
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).isNotBegin()) {
                    // Puts the last match that has begun two rows below the top: with that match
                    // at index 10 the list starts at index 8; at index 0 or 1, or if no match has
                    // begun, nothing scrolls.
                    offsetPosition = i - 2;
                    break;
                }
            }

        } else if (mode == RefreshMode.refresh) {
            offsetPosition = -1;

        } else if (mode == RefreshMode.update) {
            offsetPosition = -1;
        }

        if (offsetPosition >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRefreshView().getLayoutManager();
            int offset = getResources().getDimensionPixelOffset(R.dimen.match_date_height);
            // The target row sits match_date_height pixels below the top edge.
            layoutManager.scrollToPositionWithOffset(offsetPosition, offset);
        }
    }

    /**
     * 自定义的滚动监听
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        /**是否向下滚动标志位*/
        boolean isSlidingToFirst = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 判断是向上滚动还是向下
            if (dy > 0) {
                isSlidingToFirst = false;
            } else {
                isSlidingToFirst = true;
            }

            // Each scroll step refreshes the header from the first visible row.
            updateMatchDate();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops with the first row fully visible, no fetch running and
                // older matches available, a refresh fetch starts, and the header shows a loading
                // text and progress bar until onSuccess or onFailure replaces them.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                    && !taskRunning
                    && hasOlderDate()) {
                    requestData(RefreshMode.refresh);
                    matchDate.setText(R.string.match_loading);
                    progressbar.setVisibility(View.VISIBLE);
                } else {
                    updateMatchDate();
                }
            }

        }

        private boolean hasOlderDate() {
            if (isFootBallMatch()) {
                // Football tabs page by date, so older dates can always be asked for.
                return true;
            }

            // Game tabs stop at page "1".
            return !TextUtils.equals(getPaging().getPreviousPage(), "1");
        }
    }

    /**
     * 更新比赛时间的显示
     */
    private void updateMatchDate() {
        // While a fetch runs, the loading text and progress bar from the scroll listener stay on
        // screen.
        if (!taskRunning) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRefreshView().getLayoutManager();

            int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();

            // findFirstVisibleItemPosition returns -1 when no row is laid out, so that case is
            // skipped.
            if (firstItemIndex >= 0 && getAdapterItems().size() > 0) {
                MatchBean match = getAdapterItems().get(firstItemIndex);
                matchDate.setText(getMatchDate(match));
            }

            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_match_list;
    }

}
