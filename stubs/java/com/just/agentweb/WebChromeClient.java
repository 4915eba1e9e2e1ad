package com.just.agentweb;

/**
 * Stand-in for AgentWeb's WebChromeClient: the chrome client apps extend; a link of the same
 * chain as {@link MiddlewareWebChromeBase}.
 */
public class WebChromeClient extends MiddlewareWebChromeBase {
}
