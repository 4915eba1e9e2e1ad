/*
 * Shows one news category, or one special topic, as a paged, swipe-refreshable list with an
 * optional header of banners and recommended matches. GetNewsTask picks paging parameters by
 * refresh mode, calls the SDK, parses the JSON and records page tokens on the NewsPagingProcessor;
 * on an initial load it also stores the banner slider. GetRecommendMatchTask fills the match half
 * of the shared bannerAndMatch, and the header is rebuilt only once both have arrived. A nonzero
 * "id" argument selects special-topic mode, which has no header and no match requests. Item clicks
 * open a web page, a nested topic list or the detail activity, and mark the news as read.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.BannerAndMatch;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.NewsBannerBean;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.NewsBeans;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.paging.NewsPagingProcessor;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.support.util.NewsReadCache;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.news.view.LargeImgNewsItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.MatchInNewsItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.NewsBannerItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.OneOrNoneImgNewsItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.ThreeImgNewsItemView;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.AHeaderItemViewCreator;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * 一个类型的新闻界面
 *
 * RecyclerView+SwipeRefreshLayout
 */
public class NewsFragment extends ARecycleViewSwipeRefreshFragment<NewsBean, NewsBeans, BannerAndMatch> {
    private static final String TAG = LogUtils.makeLogTag(NewsFragment.class);

    /**
     * View types for the two header rows; setHeaders pairs each with its layout and newItemView
     * switches on them.
     */
    private static final int HEAD_TYPE_NEWS_BANNER = 100;
    private static final int HEAD_TYPE_MATCH = 101;

    /**
     * Shared by both tasks and the header views. It is saved in onSaveInstanceState and restored
     * in onCreate.
     */
    @NonNull
    private BannerAndMatch bannerAndMatch = new BannerAndMatch();

    /**
     * Bound to the looper of the thread that constructs the fragment. It delays requests and
     * carries the header update out of GetNewsTask's background work.
     */
    Handler handler = new Handler();
    /**
     * Set in onItemClick from NewsReadCache.addReadId's result; onResume redraws the list once and
     * clears it.
     */
    boolean justReadFreshNews = false;

    @Override
    public IItemViewCreator<NewsBean> configItemViewCreator() {
        return new IItemViewCreator<NewsBean>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                int layout;
                switch (viewType) {
                    case 1:
                        // 3张图
                        layout = R.layout.list_item_news_three_img;
                        break;
                    case 2:
                        // 大图
                        layout = R.layout.list_item_news_large_img;
                        break;
                    default:
                        // 一张或无图
                        layout = R.layout.list_item_news_one_or_none_img;
                }
                return inflater.inflate(layout, parent, false);
            }

            @Override
            public IITemView<NewsBean> newItemView(View view, int viewType) {
                switch (viewType) {
                    case 1:
                        // 3张图
                        return new ThreeImgNewsItemView(view, getActivity());
                    case 2:
                        // 大图
                        return new LargeImgNewsItemView(view, getActivity());
                    default:
                        // 一张或无图
                        return new OneOrNoneImgNewsItemView(view, getActivity());
                }
            }
        };
    }

    @Override
    protected boolean delayAddHeader() {
        return !bannerAndMatch.isAllDataFinishRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bannerAndMatch", bannerAndMatch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a saved copy exists; otherwise the empty instance from the field
        // initializer stays, so bannerAndMatch is never null.
        if (savedInstanceState != null && savedInstanceState.getSerializable("bannerAndMatch") != null) {
            bannerAndMatch = (BannerAndMatch) savedInstanceState.getSerializable("bannerAndMatch");
        }

        if (isSpecial()) {
            setTitle(R.string.special_topic);
            setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the comment count from the detail screen back into the list. It finds the first
        // item with the same id and redraws only when the post number actually changed.
        if (requestCode == Constants.REQUEST_CODE_NEWS_DETAIL && data != null) {
            NewsBean newsBean = (NewsBean) data.getSerializableExtra("newsBean");

            if (newsBean != null) {
                for (NewsBean item : getAdapterItems()) {
                    if (item.getId() == newsBean.getId()) {
                        if (item.getPostNum() != newsBean.getPostNum()) {
                            item.setPostNum(newsBean.getPostNum());
                            getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected AHeaderItemViewCreator<BannerAndMatch> configHeaderViewCreator() {
        // Special topics get no header at all.
        if (isSpecial()) return null;
        return new AHeaderItemViewCreator<BannerAndMatch>() {
            @Override
            public int[][] setHeaders() {
                // Header rows appear in a fixed order, banner then match, and only for the parts
                // that have data. With neither, the empty array gives no header rows.
                if (bannerAndMatch.hasMatch() && bannerAndMatch.hasBanner()) {
                    return new int[][]{
                            {R.layout.news_banner, HEAD_TYPE_NEWS_BANNER},
                            {R.layout.news_match, HEAD_TYPE_MATCH}
                    };
                } else if (bannerAndMatch.hasBanner()) {
                    return new int[][]{
                            {R.layout.news_banner, HEAD_TYPE_NEWS_BANNER},
                    };
                } else if (bannerAndMatch.hasMatch()) {
                    return new int[][]{
                            {R.layout.news_match, HEAD_TYPE_MATCH}
                    };
                } else {
                    return new int[][]{};
                }
            }

            @Override
            public IITemView<BannerAndMatch> newItemView(View view, int viewType) {
                // Both header views are handed the fragment's bannerAndMatch instance; an unknown
                // view type gets null.
                if (viewType == HEAD_TYPE_NEWS_BANNER) {
                    NewsBannerItemView newsBannerItemView = new NewsBannerItemView(view, getActivity());
                    newsBannerItemView.setBannerAndMatch(bannerAndMatch);
                    return newsBannerItemView;
                } else if (viewType == HEAD_TYPE_MATCH) {
                    MatchInNewsItemView matchInNewsItemView = new MatchInNewsItemView(view, getActivity());
                    matchInNewsItemView.setBannerAndMatch(bannerAndMatch);
                    return matchInNewsItemView;
                } else {
                    return null;
                }
            }
        };
    }

    @Override
    protected IPaging<NewsBean, NewsBeans> newPaging() {
        return new NewsPagingProcessor();
    }

    @Override
    public void requestData(RefreshMode mode) {
        // A reset waits FIRST_REQUEST_DELAY before requesting news and does not request matches
        // again. Other modes go out at once, but while the list is empty the request is turned
        // into a reset so the first page loads from scratch, and the match request is started
        // alongside it.
        if (mode == RefreshMode.reset) {
            // 新闻延时发出请求
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new GetNewsTask(mode).execute();
                }
            }, FIRST_REQUEST_DELAY);
        } else {
            // 第一页请求
            if (getAdapterItems().size() == 0) {
                new GetNewsTask(RefreshMode.reset).execute();
                // 比分延时发出请求
                requestMatch();
            } else {
                new GetNewsTask(mode).execute();
            }
        }
    }

    /**
     * Banner和比分都加载完成之后更新列表头部
     */
    private void updateHeadViewIfDataReady(){
        // The banner comes from the first news page and the matches from GetRecommendMatchTask. If
        // both finish with no content, the header is left as it is.
        if (bannerAndMatch.isAllDataFinishRequest() &&
                (bannerAndMatch.hasBanner() || bannerAndMatch.hasMatch())) {
            initHeader();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // A click rejected here opens nothing and also does not mark the news as read.
        if (isShortTimeFromLast("read")) {
            return;
        }
        NewsBean newsBean = getAdapterItems().get(position);
        // Precedence: a non-empty toUrl wins; otherwise the topics tag opens a nested
        // NewsFragment, and anything else opens the detail activity.
        if (!TextUtils.isEmpty(newsBean.getToUrl())) {
            WebViewFragment.launch(this, newsBean.getToUrl());
        } else {
            // 专题
            if (newsBean.getTag() == Constants.NEWS_TAG_TOPICS) {
                // The news id becomes the new fragment's "id" argument; a nonzero id switches it
                // into special-topic mode.
                NewsFragment.launch(this, getAdapterItems().get(position).getId(), newsBean.getTitle());
            } else {
                NewsDetailActivity.launch(this, getAdapterItems().get(position));
            }
        }
        // 已读列表里添加这篇新闻
        justReadFreshNews = NewsReadCache.getInstance().addReadId(getAdapterItems().get(position).getId());
    }

    /**
     * Opens a special-topic list in the container activity, and does nothing when the caller is
     * null. With an id of 0 the new fragment falls back to category mode, where getSortId returns
     * 0 because there is no "bean" argument.
     */
    public static void launch(final Fragment from, int id, String title) {
        if (from == null)
            return;

        FragmentArgs args = new FragmentArgs();
        args.add("id", id);
        args.add("title", title);

        MyFragmentContainerActivity.launch(from, NewsFragment.class, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (justReadFreshNews) {
            getAdapter().notifyDataSetChanged();
            justReadFreshNews = false;
        }
    }

    /**
     * The category id comes from the NewsGategoryItem stored as the tag of the "bean" TabItem set
     * by newInstance. With no TabItem, as in special-topic launches, it is 0.
     */
    public int getSortId() {
        TabItem tabItem = (TabItem) getArguments().getSerializable("bean");
        if (tabItem == null) return 0;
        NewsGategoryItem gategoryItem = (NewsGategoryItem) tabItem.getTag();
        return gategoryItem.getId();
    }

    private boolean isSpecial() {
        return getSpecialId() != 0;
    }

    private int getSpecialId() {
        // Bundle.getInt returns 0 when "id" is absent, so category tabs built by newInstance are
        // never special.
        return getArguments().getInt("id");
    }

    @NonNull
    public static ABaseFragment newInstance(TabItem item) {
        ABaseFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);
        if (isSpecial()) {
            return;
        }

        if (show) {
            Logger.d(TAG, "onShow:" + show);
        } else {
            // 比分延时发出请求
            requestMatch();

        }
    }

    private void requestMatch() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetRecommendMatchTask(getSortId()).execute();
            }
        }, FIRST_REQUEST_DELAY);
    }

    /**
     * Delay in milliseconds, as used by Handler.postDelayed, for reset news requests and for match
     * requests.
     */
    private static final long FIRST_REQUEST_DELAY = 150L;

    /**
     * 获取推荐比分
     */
    private class GetRecommendMatchTask extends WorkTask<Void, Void, String> {
        int sortId;

        public GetRecommendMatchTask(int sortId) {
            this.sortId = sortId;
        }

        @Override
        public String workInBackground(Void... params) throws TaskException {
            // Returns the raw JSON string; onSuccess parses its "list" array into MatchBeans and
            // then tries to update the header.
            return SDK.newInstance().getRecommendMatch(sortId);
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            List<MatchBean> matchBeanList = FastJsonUtils.getBeanList(result, "list", MatchBean.class);
            bannerAndMatch.setMatchInNewsBeanList(matchBeanList);
            updateHeadViewIfDataReady();
        }
    }

    /**
     * 获取新闻
     */
    class GetNewsTask extends APagingTask<Void, Void, NewsBeans> {
        public GetNewsTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected NewsBeans workInBackground(RefreshMode mode, String pageToken, String pageTag, Void... params) throws TaskException {
            // Special topics page by number: update asks for pageTag plus one (a stored "2"
            // requests page 3), and every other mode asks for page 0. Categories page by cursor:
            // refresh sends pageToken as page, update sends pageTag as pageTo, and reset sends
            // neither.
            String page = null, pageTo = null;
            int specialTopicPageNo = 0;

            if (isSpecial()) {
                if (mode == RefreshMode.update) {
                    specialTopicPageNo = Integer.valueOf(pageTag);
                    specialTopicPageNo++;
                }
            } else {
                if (mode == RefreshMode.refresh) {
                    page = pageToken;
                } else if (mode == RefreshMode.update) {
                    pageTo = pageTag;
                }
            }
            String result = "";
            if (isSpecial()) {
                result = SDK.newInstance().getSpecialNews(getSpecialId(), specialTopicPageNo);
            } else {
                result = SDK.newInstance().getNews(getSortId(), page, pageTo);
            }
            JSONObject jsonObject;
            // A response that fails to parse yields an empty result with paging ended, rather than
            // a task failure.
            try {
                jsonObject = JSON.parseObject(result);
            }catch (Exception e) {
                //可能和服务器交互有未知情况引起异常
                NewsBeans emptyBeans = new NewsBeans();
                emptyBeans.setEndPaging(true);
                emptyBeans.setNewsBeanList(new ArrayList<NewsBean>());
                return emptyBeans;
            }

            NewsPagingProcessor paging = (NewsPagingProcessor) getPaging();

            // By default, a maxId of 0 ends paging. Special topics replace this with pageNo >=
            // pageCount, so page 3 of 3 ends it, and store pageNo as the next page for the
            // following update.
            boolean endPaging = jsonObject.getLongValue("maxId") == 0;

            if (isSpecial()) {
                endPaging = jsonObject.getIntValue("pageNo") >= jsonObject.getLongValue("pageCount");
                paging.setNextPage(String.valueOf(jsonObject.getLongValue("pageNo")));
            } else {
                // Refresh stores sinceId as the previous-page token. Update stores maxId as the
                // next-page token unless paging ended. Reset does both and also takes the banners
                // from "slider".
                if (mode == RefreshMode.refresh) {
                    paging.setPreviousPage(String.valueOf(jsonObject.getLongValue("sinceId")));
                } else if (mode == RefreshMode.update) {
                    if (!endPaging) {
                        paging.setNextPage(String.valueOf(jsonObject.getLongValue("maxId")));
                    }
                } else {
                    paging.setPreviousPage(String.valueOf(jsonObject.getLongValue("sinceId")));
                    if (!endPaging) {
                        paging.setNextPage(String.valueOf(jsonObject.getLongValue("maxId")));
                    }
                    //如果是最初始化请求（上下拉刷新加载新数据的形式），那么就把Banner给获得
                    List<NewsBannerBean> newsBannerBeanList = FastJsonUtils.getBeanList(jsonObject, "slider", NewsBannerBean.class);
                    bannerAndMatch.setNewsBannerBeanList(newsBannerBeanList);
                    // The banner list is set on the background thread, but the header update is
                    // posted so it runs on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeadViewIfDataReady();
                        }
                    });
                }
            }

            List<NewsBean> newsBeanList = FastJsonUtils.getBeanList(jsonObject, "data", NewsBean.class);
            // For categories, an update that returns no items ends paging even when maxId was
            // nonzero, and a refresh never marks paging as ended.
            if (!isSpecial()) {
                if (mode == RefreshMode.update && newsBeanList.isEmpty()) {
                    endPaging = true;
                } else if (mode == RefreshMode.refresh) {
                    endPaging = false;
                }
            }

            NewsBeans newsBeans = new NewsBeans();
            newsBeans.setEndPaging(endPaging);
            newsBeans.setNewsBeanList(newsBeanList);

            return newsBeans;
        }

        @Override
        protected List<NewsBean> parseResult(NewsBeans newsBeans) {
            return newsBeans.getNewsBeanList();
        }

        @Override
        protected boolean handleResult(RefreshMode mode, List<NewsBean> datas) {
            // A special-topic refresh requests page 0 again, so the current items are cleared
            // before the base class handles the result.
            if (isSpecial() && mode == RefreshMode.refresh) {
                setAdapterItems(new ArrayList<NewsBean>());
            }
            return super.handleResult(mode, datas);
        }
    }
}
