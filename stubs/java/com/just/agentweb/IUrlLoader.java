package com.just.agentweb;

/**
 * Stand-in for AgentWeb's IUrlLoader: loads, reloads and stops pages in the AgentWeb's WebView.
 */
public interface IUrlLoader {

    void loadUrl(String url);

    void reload();

    void stopLoading();
}
