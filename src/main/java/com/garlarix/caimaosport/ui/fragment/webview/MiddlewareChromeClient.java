/*
 * Middleware chrome client that adds nothing to its AgentWeb base class.
 */
package com.garlarix.caimaosport.ui.fragment.webview;

import com.just.agentweb.MiddlewareWebChromeBase;

class MiddlewareChromeClient extends MiddlewareWebChromeBase {
}
