package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's MiddlewareWebChromeBase: one link of the chrome-client chain that
 * {@link AgentWeb.Builder#useMiddlewareWebChrome} builds; each callback a subclass does not
 * consume goes on (through super) to the next link, and at the end to the client given to
 * {@link AgentWeb.Builder#setWebChromeClient}.
 */
public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {

    private android.webkit.WebChromeClient next;

    void setNext(android.webkit.WebChromeClient next) {
        this.next = next;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (next != null) {
            next.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (next != null) {
            next.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (next != null) {
            next.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (next != null) {
            next.onHideCustomView();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return next != null ? next.getVideoLoadingProgressView() : null;
    }
}
