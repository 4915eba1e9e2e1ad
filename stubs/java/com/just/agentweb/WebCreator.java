package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebCreator: gives access to the AgentWeb's WebView.
 */
public interface WebCreator {

    WebView getWebView();
}
