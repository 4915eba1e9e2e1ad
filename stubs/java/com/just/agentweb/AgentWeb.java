package com.just.agentweb;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AgentWeb: a real WebView (the one given to {@link Builder#setWebView}, or a new
 * one put into {@link Builder#setAgentWebParent}) with JavaScript on, the given WebViewClient,
 * the chrome-client chain (middlewares first, in the order added, then the main chrome client),
 * and the given JavaScript interfaces. A given WebView keeps the clients it has unless new ones
 * are given; a new WebView gets a plain WebViewClient so links open inside it. Typical use:
 * {@code AgentWeb.with(fragment).setWebView(webView).setWebChromeClient(client)
 * .useMiddlewareWebChrome(middleware).createAgentWeb().ready().go(url)}.
 */
public class AgentWeb {

    private final WebView webView;

    private final IUrlLoader urlLoader = new IUrlLoader() {
        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void reload() {
            webView.reload();
        }

        @Override
        public void stopLoading() {
            webView.stopLoading();
        }
    };

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public AgentWeb ready() {
        return this;
    }

    /** Loads the URL; an empty one loads nothing. */
    public AgentWeb go(String url) {
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return this;
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public static class Builder {

        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebView webView;
        private WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;
        private final List<MiddlewareWebChromeBase> middlewares = new ArrayList<>();
        private final Map<String, Object> javaObjects = new LinkedHashMap<>();

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            middlewares.add(middleware);
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            javaObjects.put(name, object);
            return this;
        }

        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        public AgentWeb createAgentWeb() {
            if (webView == null) {
                webView = new WebView(fragment.getActivity());
                parent.addView(webView, layoutParams);
                if (webViewClient == null) {
                    webViewClient = new WebViewClient();
                }
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            android.webkit.WebChromeClient chain = webChromeClient;
            for (int i = middlewares.size() - 1; i >= 0; i--) {
                middlewares.get(i).setNext(chain);
                chain = middlewares.get(i);
            }
            if (chain != null) {
                webView.setWebChromeClient(chain);
            }
            for (Map.Entry<String, Object> entry : javaObjects.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            return new AgentWeb(webView);
        }
    }
}
