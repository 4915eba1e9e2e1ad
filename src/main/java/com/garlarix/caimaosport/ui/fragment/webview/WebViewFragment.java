/*
 * Shows a web page or the HTML body of a push message in a VideoEnabledWebView, inside a container
 * activity whose toolbar it titles, shows or hides. layoutInit reads the arguments into fields,
 * then sets the toolbar and builds the WebView clients; onShow later loads either the message body
 * or the URL. The WebViewClient hands link clicks to GoAction, except inside MatchDetailActivity,
 * and swaps in a local error page when a load fails. The chrome client accepts some page titles
 * and turns video full screen into landscape orientation, window flags and EventBus events. The
 * fragment is registered on EventBus from onCreate to onDestroy, so a "loginSuccess" event can run
 * the JavaScript named by eventName; the static launchers start WebViewFragmentActivity with this
 * class name and the arguments.
 */
package com.garlarix.caimaosport.ui.fragment.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.support.db.MessageDB;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.GoAction;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.just.agentweb.AgentWeb;

import java.util.HashMap;
import java.util.Map;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.activity.container.FragmentContainerActivity;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.widget.webview.VideoEnabledWebChromeClient;
import org.aisen.android.ui.widget.webview.VideoEnabledWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 网站Fragment<br/>
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Argument key for the page address, read in layoutInit and loaded by onShow when there is no
     * push message.
     */
    public static final String KEY_URL = "url";

    /**
     * Argument key for the first title; an empty value hides the toolbar until a page title is
     * accepted.
     */
    public static final String KEY_TITLE = "title";

    /**
     * Argument key; when true, setTitleOrHideToolbar hides the toolbar whatever the title is.
     */
    public static final String KEY_FULL_SCREEN = "fullScreen";

    /**
     * Local asset page that replaces the content on any load error; onBackClick finishes the
     * activity while it is showing.
     */
    public static final String HTTP_ERROR_URL = "file:///android_asset/html/http_error.html";

    /**
     * The name the pages call CaimaoJSInterface by (window.CaimaoJSInterface).
     */
    public static final String JS_INTERFACE_NAME = "CaimaoJSInterface";

    /**
     * Injected by id from the comm_ui_fragment_webview layout, like the two containers below.
     */
    @ViewInject(id = R.id.webView)
    protected VideoEnabledWebView webView;
    /**
     * Passed to the chrome client as its non-video container.
     */
    @ViewInject(id = R.id.nonVideoLayout)
    private ViewGroup nonVideoLayout;
    /**
     * Passed to the chrome client as its video container.
     */
    @ViewInject(id = R.id.videoLayout)
    private ViewGroup videoLayout;
    /**
     * Comes from the arguments, then from the push message, then from any page title that
     * shouldSetTitle accepts.
     */
    protected String title;
    private String url;
    /**
     * Defaults to true when the key is absent, and gates both accepting page titles and calling
     * setTitle.
     */
    private boolean receivedTitleFromWebView;
    private boolean fullScreen;
    /**
     * Set through setReload; the next onResume reloads the page once and clears it.
     */
    private boolean reload;
    /**
     * Set when a link of this page was handed on (GoAction), cleared when this page loads again.
     */
    protected boolean hasLaunchOtherWebview;
    /**
     * Built over the existing webView, so the settings and clients from initViews stay in place.
     */
    private AgentWeb agentWeb;

    /**
     * Replaces the whole map rather than merging into it.
     */
    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }

    private Map<String, String> shareMap = new HashMap<>();

    /**
     * Read from the "custom" argument; when non-null the fragment shows this message's HTML
     * instead of loading url.
     */
    MessageBean pushMessageBean;
    /**
     * A JavaScript function name or a full call expression, run after a login success event.
     */
    private String eventName;
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * The fields must be read before setTitleOrHideToolbar and initViews run, since both use them;
     * with no arguments every field keeps its default.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(KEY_URL);
            title = bundle.getString(KEY_TITLE);
            fullScreen = bundle.getBoolean(KEY_FULL_SCREEN);
            receivedTitleFromWebView = bundle.getBoolean("receivedTitleFromWebView", true);

            // A push message title overrides the argument title, even when it is null.
            pushMessageBean = (MessageBean) bundle.getSerializable("custom");
            if (pushMessageBean != null) {
                title = pushMessageBean.getTitle();
            }
        }
        setTitleOrHideToolbar();


        initViews();
    }

    private boolean isPushMsg() {
        return pushMessageBean != null;
    }

    /**
     * Puts the toolbar back in case full screen or video full screen hid it, so the next screen
     * does not inherit the hidden state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getBaseActivity().getToolbar() != null) {
            getBaseActivity().getToolbar().setVisibility(View.VISIBLE);
        }
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // A reload asked for while the page was off screen happens here, once.
        if (reload) {
            webView.reload();
            reload = false;
        }
    }

    /**
     * Clears the pending flag so the next onResume does not reload a second time.
     */
    public void reload() {
        webView.reload();
        reload = false;
    }

    /**
     * URL passed in the arguments
     */
    protected String getUrl() {
        return url;
    }

    /**
     * JavaScript, DOM storage and database storage are turned on because the pages call the
     * JavaScript interface that is added at the end of this method.
     */
    private void initViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Downloads are not saved here; each one is handed to a VIEW intent.
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In MatchDetailActivity, returning false lets the WebView load the link itself;
                // in any other host, GoAction gets the link and returning true keeps this page
                // where it is.
                if (getActivity() instanceof MatchDetailActivity) {
                    return false;
                } else {
                    hasLaunchOtherWebview = true;
                    GoAction.goAction(getActivity(), url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
                // A fresh load of this page means no link has been handed on yet.
                hasLaunchOtherWebview = false;
                pageStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                pageFinish();
            }

            // Any error, whatever its code, replaces the content with the error page; that load
            // fires onPageStarted and onPageFinished again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl(HTTP_ERROR_URL);
            }
        });

        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that passes shouldSetTitle is stored and pushed to the toolbar at once.
                super.onReceivedTitle(view, title);

                if (shouldSetTitle(title)) {
                    WebViewFragment.this.title = title;
                    setTitleOrHideToolbar();
                }
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Besides the window changes, the toolbar is hidden while video is full screen and
                // shown again when it exits.
                Window window = WebViewFragment.this.getActivity().getWindow();

                getBaseActivity().getToolbar().setVisibility(fullscreen ? View.GONE : View.VISIBLE);

                // Entering full screen posts FULL_SCREEN, forces landscape, sets the fullscreen
                // and keep-screen-on flags and dims the system bars; the else branch undoes each
                // step and forces portrait.
                if (fullscreen) {
                    EventBus.getDefault().post(new MessageEvent("FULL_SCREEN"));
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    window.setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent("EXIT_FULL_SCREEN"));
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    window.setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);

        // The interface object gets this fragment, and pages reach it under JS_INTERFACE_NAME.
        agentWeb = AgentWeb.with(this).setWebView(webView)
                .addJavascriptInterface(JS_INTERFACE_NAME, new CaimaoJSInterface(this))
                .createAgentWeb();
    }

    /**
     * A page of this fragment starts loading.
     */
    protected void pageStart() {
    }

    /**
     * A page of this fragment has loaded.
     */
    protected void pageFinish() {
    }

    public AgentWeb getAgentWeb() {
        return agentWeb;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Acts only inside a container activity. For example, launch(activity, url) passes an empty
     * title, so the toolbar stays hidden until a page title is accepted.
     */
    private void setTitleOrHideToolbar() {
        if (isInFragmentContainerActivity()) {
            setDisplayHomeAsUpEnabled(true);

            // setDisplayHomeAsUpEnabled has already run before this null check.
            if (getBaseActivity() == null) {
                return;
            }


            Toolbar toolbar = getBaseActivity().getToolbar();
            if (fullScreen) {
                toolbar.setVisibility(View.GONE);
            } else {
                if (receivedTitleFromWebView) {
                    setTitle(title);
                }
                // An empty title hides the toolbar even when receivedTitleFromWebView is false and
                // setTitle was skipped.
                toolbar.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
        }
    }

    private boolean isInFragmentContainerActivity() {
        return getActivity() instanceof MyFragmentContainerActivity || getActivity() instanceof FragmentContainerActivity;
    }

    /**
     * Needs receivedTitleFromWebView, CMUtil.containChineseText to accept the title, and a length
     * of 1 to 9; a 9-character title can pass, but a 10-character one never does.
     */
    private boolean shouldSetTitle(String title) {
        if (receivedTitleFromWebView) {
            if (CMUtil.containChineseText(title) && title.length() < 10 && title.length() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onShow(boolean show) {
        // A push message takes priority over url; for a message the toolbar title falls back to
        // the message_detail string when the message has no title.
        super.onShow(show);
        // Content is loaded only on the first show, when the flag is false. This is either the
        // push message body or the URL.
        if (!show) {
            if (isPushMsg()) {
                // A null base URL and utf-8 HTML, so the body is shown as given rather than
                // fetched.
                webView.loadDataWithBaseURL(null, pushMessageBean.getContent(), "text/html", "utf-8", null);

                if (!TextUtils.isEmpty(pushMessageBean.getTitle())) {
                    setTitle(pushMessageBean.getTitle());
                } else {
                    setTitle(R.string.message_detail);
                }

                // Marks the message read in MessageDB only if it is still unread.
                if (!pushMessageBean.isRead())
                    MessageDB.readMessage(pushMessageBean);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole fragment lifetime, so login events arrive even while it is off
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * On the error page the activity is finished, but the method still goes on to return a result.
     */
    @Override
    public boolean onBackClick() {
        if (TextUtils.equals(webView.getUrl(), HTTP_ERROR_URL)) {
            getActivity().finish();
        }

        // While video is full screen, back is consumed and nothing else happens.
        if (webChromeClient.isVideoFullscreen()) {
            return true;
        } else {
            return super.onBackClick();
        }
    }

    @Subscribe
    public void onEventLoginSuccess(MessageEvent loginEvent) {
        // Ignored while eventName is null or empty; only the name "loginSuccess" runs the
        // callback.
        if (!(TextUtils.isEmpty(eventName))) {
            if (loginEvent.getName().equals("loginSuccess")) {
                webViewCallBack();
            }
        }


    }

    /**
     * "refresh" becomes "javascript:refresh()", while "refresh(1)" is sent as
     * "javascript:refresh(1)" unchanged.
     */
    private void webViewCallBack() {
        if (eventName.contains("(")) {
            webView.loadUrl("javascript:" + eventName);
        } else {
            webView.loadUrl("javascript:" + eventName + "()");
        }

    }


    /**
     * 启动
     *
     * @param fragment
     * @param url
     */
    public static void launch(Fragment fragment, String url) {
        // Uses the fragment's host activity as the launcher.
        launch(fragment.getActivity(), url);
    }

    /**
     * 启动
     *
     * @param fragment
     * @param title
     * @param url
     */
    public static void launch(Fragment fragment, String title, String url) {
        launch(fragment.getActivity(), title, url);
    }

    /**
     * 启动
     *
     * @param activity
     * @param url
     */
    public static void launch(Activity activity, String url) {
        // An empty title keeps the toolbar hidden until a page title is accepted.
        FragmentArgs args = new FragmentArgs();
        args.add(KEY_TITLE, "");
        args.add(KEY_URL, url);

        launch(activity, WebViewFragment.class, args);
    }

    public static void launch(Activity activity, String url, boolean fullScreen) {
        FragmentArgs args = new FragmentArgs();
        args.add(KEY_TITLE, "");
        args.add(KEY_URL, url);
        // Passing true hides the toolbar for the whole session.
        args.add(KEY_FULL_SCREEN, fullScreen);

        launch(activity, WebViewFragment.class, args);
    }

    /**
     * 启动
     *
     * @param activity
     * @param title
     * @param url
     */
    public static void launch(Activity activity, String title, String url) {
        FragmentArgs args = new FragmentArgs();
        // This title is shown at once and can still be replaced by an accepted page title.
        args.add(KEY_TITLE, title);
        args.add(KEY_URL, url);

        launch(activity, WebViewFragment.class, args);
    }

    /**
     * 启动
     *
     * @param activity
     * @param clazz
     * @param args
     */
    public static void launch(Activity activity, Class<? extends Fragment> clazz, FragmentArgs args) {
        // Every launcher ends here: the container activity gets the fragment class name, and gets
        // "args" only when they are not null.
        Intent intent = new Intent(activity, WebViewFragmentActivity.class);
        intent.putExtra("className", clazz.getName());
        if (args != null)
            intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    public static void launchInNewTask(Context context, MessageBean custom) {
        // The message goes under "custom", where layoutInit reads it back as pushMessageBean.
        FragmentArgs args = new FragmentArgs();
        args.add("custom", custom);


        Intent intent = new Intent(context, WebViewFragmentActivity.class);
        intent.putExtra("className", WebViewFragment.class.getName());
        // NEW_TASK lets a plain Context start the activity; CLEAR_TOP and RESET_TASK_IF_NEEDED
        // bring the target to the top of its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }


    /**
     * Defaults to accepting page titles.
     */
    @NonNull
    public static ABaseFragment newInstance(@NonNull String url,
                                            @Nullable String title) {
        return newInstance(url, title, true);
    }

    /**
     * @param url
     * @param title
     * @param receivedTitleFromWebView 是否使用WebViewClient的onReceivedTitle获取网站标题
     */
    @NonNull
    public static ABaseFragment newInstance(@NonNull String url,
                                            @Nullable String title,
                                            boolean receivedTitleFromWebView) {
        // Values are stored with putSerializable; layoutInit reads them with getString and
        // getBoolean, which works because the stored objects are a String and a Boolean.
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TITLE, title);
        args.putSerializable(KEY_URL, url);
        // 是否使用WebViewClient的onReceivedTitle获取网站标题
        args.putSerializable("receivedTitleFromWebView", receivedTitleFromWebView);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Must contain the webView, nonVideoLayout and videoLayout ids that the fields are injected
     * from.
     */
    @Override
    public int inflateContentView() {
        return R.layout.comm_ui_fragment_webview;
    }

    /**
     * Any exception, from parsing the URL or from no activity handling the intent, is caught and
     * printed, so the download just does nothing.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
