/*
 * Stand-in for AgentWeb: wraps the WebView given to {@link Builder#setWebView}, turns JavaScript
 * on and adds the given JavaScript interfaces; the WebView keeps its own clients. Use:
 * {@code AgentWeb.with(fragment).setWebView(webView).addJavascriptInterface(name, object)
 * .createAgentWeb()}.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {

    private final WebView webView;

    private final IUrlLoader urlLoader = new IUrlLoader() {
        @Override
        public void reload() {
            webView.reload();
        }
    };

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    /**
     * The fragment argument is ignored in this stub.
     */
    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public static class Builder {

        private WebView webView;
        private final Map<String, Object> javaObjects = new LinkedHashMap<>();

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            javaObjects.put(name, object);
            return this;
        }

        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        public AgentWeb createAgentWeb() {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            for (Map.Entry<String, Object> entry : javaObjects.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            return new AgentWeb(webView);
        }
    }
}
