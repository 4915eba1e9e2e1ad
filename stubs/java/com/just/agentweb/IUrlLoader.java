/*
 * Stand-in for AgentWeb's IUrlLoader: reloads the page in the AgentWeb's WebView.
 */
package com.just.agentweb;

public interface IUrlLoader {

    void reload();
}
