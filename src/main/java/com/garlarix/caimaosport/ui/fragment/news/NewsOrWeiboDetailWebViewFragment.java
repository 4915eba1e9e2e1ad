/*
 * Detail-page web view that shows a loading indicator while a page loads and reports finger down
 * and up on the page to an activity implementing XAppBarListener. Inside WeiboDetailActivity, it
 * posts a DETAIL_WEBVIEW_PAGE_FINISHED event carrying the URL on EventBus, 500 ms after a page
 * finishes. A new page start cancels a pending event, and hasAdd stops it from being sent more
 * than once.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.ui.activity.WeiboDetailActivity;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.garlarix.caimaosport.ui.widget.XAppBarListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页的webview展示，页面加载完成后在 {@link WeiboDetailActivity} 中发出通知
 *
 */
public class NewsOrWeiboDetailWebViewFragment extends WebViewFragment {

    /**
     * Set when the finish event is posted and never reset, so later page loads send nothing.
     */
    private boolean hasAdd = false;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        initWebView();
    }

    private void initWebView() {
        // A finger on the page hides the detail page's bottom bar; lifting it (or a scroll taking
        // the gesture over) shows the bar again.
        webView.setOnTouchListener((v, event) -> {
            if (getActivity() instanceof XAppBarListener) {
                XAppBarListener listener = (XAppBarListener) getActivity();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onFingerDown();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    listener.onFingerUp();
                }
            }
            // Returning false leaves the event unconsumed, so the web view still scrolls and
            // handles taps.
            return false;
        });
    }

    @Override
    protected void pageStart() {
        super.pageStart();
        showLoading();
        handler.removeCallbacks(addFragmentRun);
    }

    @Override
    protected void pageFinish() {
        super.pageFinish();
        hideLoading();
        //尚未通知过时，延时通知页面加载完成
        if (getActivity() != null && !hasAdd && getActivity() instanceof WeiboDetailActivity) {
            // Cancelling first means repeated finishes within 500 ms restart the wait instead of
            // queueing several events.
            handler.removeCallbacks(addFragmentRun);
            handler.postDelayed(addFragmentRun, 500);
        }
    }

    Handler handler = new Handler();

    Runnable addFragmentRun = new Runnable() {

        @Override
        public void run() {
            hasAdd = true;
            //发送消息
            EventBus.getDefault().post(new MessageEvent("DETAIL_WEBVIEW_PAGE_FINISHED", getUrl()));
        }
    };

    @NonNull
    public static WebViewFragment newInstance(@NonNull String url, @Nullable String title) {
        WebViewFragment fragment = new NewsOrWeiboDetailWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

}
