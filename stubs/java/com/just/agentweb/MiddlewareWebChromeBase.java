/*
 * Stand-in for AgentWeb's MiddlewareWebChromeBase: the chrome client that middlewares extend.
 */
package com.just.agentweb;

public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {
}
