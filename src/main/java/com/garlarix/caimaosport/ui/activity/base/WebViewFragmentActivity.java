package com.garlarix.caimaosport.ui.activity.base;

/**
 * 网页的容器界面，由WebViewFragment.launch打开
 */
public class WebViewFragmentActivity extends MyFragmentContainerActivity {
}
