/*
 * Stand-in for the org.aisen.android framework's VideoEnabledWebChromeClient, written from the
 * app's callers: when the page asks for a full screen video view, the normal layout is hidden
 * and the video view is shown in the video layout; hiding it reverses this. The callback hears
 * of each switch.
 */
package org.aisen.android.ui.widget.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private ToggledFullscreenCallback callback;
    private CustomViewCallback customViewCallback;
    private boolean videoFullscreen;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.callback = callback;
    }

    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoFullscreen = true;
        customViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (this.callback != null)
            this.callback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (!videoFullscreen)
            return;
        videoFullscreen = false;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeAllViews();
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
        if (callback != null)
            callback.toggledFullscreen(false);
    }
}
