/*
 * Stand-in for AgentWeb's WebChromeClient: the chrome client apps extend.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
