/*
 * Web page fragment for the discovery section's feature screens, created through newInstance with
 * the url and an optional title in its arguments. It reloads its page when it becomes visible
 * again after another web view has been opened.
 */
package com.garlarix.caimaosport.ui.fragment.discovery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 发现 > 功能介绍界面
 */
public class DiscoveryWebViewFragment extends WebViewFragment {

    @NonNull
    public static ABaseFragment newInstance(@NonNull String url, @Nullable String title) {
        ABaseFragment frg = new DiscoveryWebViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("url", url);
        frg.setArguments(args);

        return frg;
    }



    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // 打开过其他网页后重新加载当前页面
        if (hasLaunchOtherWebview) {
            getAgentWeb().getUrlLoader().reload();
        }
    }

}
