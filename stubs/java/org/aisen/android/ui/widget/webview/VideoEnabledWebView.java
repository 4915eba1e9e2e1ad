/*
 * Stand-in for the org.aisen.android framework's VideoEnabledWebView, written from the app's
 * callers: a plain WebView (the app uses only WebView API on it) that a layout can name; full
 * screen video goes through VideoEnabledWebChromeClient.
 */
package org.aisen.android.ui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
