/*
 * Stand-in for the org.aisen.android framework's HttpConfig, written from the app's callers: the
 * URL a request goes to (see ABizLogic).
 */
package org.aisen.android.network.http;

public class HttpConfig {

    public String baseUrl;
}
