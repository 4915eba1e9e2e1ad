package com.garlarix.caimaosport.support.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.garlarix.caimaosport.R;

/**
 * 通用的控件初始化
 */
public class InitViewUtil {

    /**
     * The refresh spinner in the app's theme colour.
     */
    public static void initSwipyRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }
}
