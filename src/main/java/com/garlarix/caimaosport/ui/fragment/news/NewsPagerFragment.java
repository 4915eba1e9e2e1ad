/*
 * Top-level news screen with one tab per category from the user's saved category list. Each tab is
 * a NewsFragment built from a TabItem whose tag is the NewsGategoryItem. The arrow button opens
 * the category editor at the current tab position; its result either rebuilds the tabs when
 * categories changed or just selects the returned tab. The shared NewsReadCache is reloaded in
 * onActivityCreated and saved in onDestroy.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.support.util.NewsReadCache;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;

/**
 * 新闻界面
 *
 */
public class NewsPagerFragment extends ATabsTabLayoutFragment implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(NewsPagerFragment.class);
    public static final String KEY_POSITION = "keyPosition";

    @ViewInject(id = R.id.newsCategoriesArrowDown)
    View newsCategoriesArrowDown;

    @Override
    public int inflateContentView() {
        return R.layout.fragment_news_tabs;
    }

    @Override
    protected ArrayList generateTabs() {
        ArrayList<TabItem> tabItems = new ArrayList<>();
        // Categories are stored as a JSON array of NewsGategoryItem; an empty or missing value
        // yields no tabs.
        String newsCat = ConfigUtil.getMyNewsCategory();

        if (!TextUtils.isEmpty(newsCat)) {
            List<NewsGategoryItem> gategoryItemList = JSON.parseArray(newsCat, NewsGategoryItem.class);

            for (NewsGategoryItem subNewsCat : gategoryItemList) {
                TabItem tabItem = new TabItem();
                tabItem.setTitle(subNewsCat.getSortName());
                // The tag carries the category, so NewsFragment.getSortId can read its id.
                tabItem.setTag(subNewsCat);
                tabItems.add(tabItem);
            }
        }
        return tabItems;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newsCategoriesArrowDown.setOnClickListener(this);
        NewsReadCache.getInstance().reload();
    }

    @Override
    protected FragmentManager getMyFragmentManager() {
        // Tab fragments go into the manager this fragment belongs to, not a child manager.
        return getFragmentManager();
    }

    @NonNull
    @Override
    protected Fragment newFragment(TabItem bean) {
        return NewsFragment.newInstance(bean);
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);
        if (show) {
            Logger.d(TAG, "onShow:" + show);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsReadCache.getInstance().save();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsCategoriesArrowDown:
                NewsCategoriesFragment.launch(NewsPagerFragment.this, getTablayout().getSelectedTabPosition());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is handled, whatever its requestCode and resultCode. When
        // "changed" is true every tab is rebuilt at "index"; otherwise only that tab is selected.
        // A missing index selects the first tab.
        if (data != null) {
            boolean hasChanged = data.getBooleanExtra("changed", false);
            int selectedTabPosition
                    = data.getIntExtra("index", 0);
            if (hasChanged) {
                reloadFragments(selectedTabPosition);
            } else {
                selecteTab(selectedTabPosition);
            }
        }
    }

}
