/*
 * Chrome client for AgentWeb that logs each page-load progress change along with its WebView, and
 * otherwise hands every call, received titles included, to the base class.
 */
package com.garlarix.caimaosport.ui.fragment.webview;

import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

class CommonWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("CommonWebChromeClient", "onProgressChanged:" + newProgress + "  view:" + view);

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

    }

}
