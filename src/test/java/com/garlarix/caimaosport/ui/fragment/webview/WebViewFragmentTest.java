/*
 * Drives the in-app web page screen under Robolectric. Pages are opened through
 * WebViewFragment.launch from a bare activity. The tests then call the WebView's shadowed chrome
 * and view clients, and call the registered bridge object directly as page script would. The tests
 * cover the signed URL, the title-driven toolbar, share data, reload and the error page, then each
 * bridge method that starts a screen, full-screen video, finishing the page, and login asked by
 * the page. Events posted on the default EventBus are collected by EventNames, registered in one
 * test and unregistered by close after each test.
 */
package com.garlarix.caimaosport.ui.fragment.webview;

import static com.garlarix.caimaosport.MainScreen.awaitStill;
import static com.garlarix.caimaosport.MainScreen.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.PicturePreviewActivity;
import com.garlarix.caimaosport.ui.activity.UserActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;
import com.garlarix.caimaosport.ui.fragment.match.MatchPagerFragment;
import com.garlarix.caimaosport.ui.fragment.news.NewsCommentWithSendBoxFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.PhoneBindingFragment;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Web pages in WebViewFragment and the JS bridge their pages call. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty collector.
     */
    private final EventNames events = new EventNames();

    @After
    public void close() {
        // Unregistering keeps a collector registered by one test from staying on the shared
        // default bus for later tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void pageOpensItsSignedUrlShowsItsTitleAndShareDataReloadsAndShowsTheErrorPageOnALoadError() throws Exception {
        UserBean alice = login("alice");
        // The URL built here carries the user's session, token and a sign parameter, and is loaded
        // exactly as built, as the next two assertions show.
        String url = SDK.getUrlForSports("html/fanHall/myQuiz.html");
        WebViewFragmentActivity activity = open(url).get();
        WebViewFragment page = page(activity);
        WebView web = page.getAgentWeb().getWebCreator().getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(url.contains("clientUserSession=" + alice.getClientUserSession() + "&userToken=" + alice.getUserToken() + "&sign="));
        // opened without a title: no toolbar until the page names itself (a short Chinese title)
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        // A title that is a URL leaves the toolbar hidden, while the short title after it becomes
        // the action bar title and shows the toolbar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "http://sports.sportsapp.example/myQuiz");
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的竞猜");
        assertEquals("我的竞猜", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());

        bridge(web).setShareData("世界杯竞猜", "猜比分赢猫币", "http://h5.sportsapp.example/s.html", "http://img.sportsapp.example/i.png");
        // shareMap is private, so reflection reads it; the share description, the bridge call's
        // second argument, is stored under the key desc.
        Field shareMap = WebViewFragment.class.getDeclaredField("shareMap");
        shareMap.setAccessible(true);
        assertEquals("猜比分赢猫币", ((Map<?, ?>) shareMap.get(page)).get("desc"));

        page.reload();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // A host lookup error makes the fragment load HTTP_ERROR_URL. Opening the error page asset
        // then fails the test with an exception if that file is missing.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(WebViewFragment.HTTP_ERROR_URL, shadowOf(web).getLastLoadedUrl());
        activity.getAssets().open("html/http_error.html").close();
        // back from the error page closes the page
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeMethodsDoTheirJobsWhenThePageCallsThem() throws Exception {
        // Only this test registers the collector, since only it checks the full-screen events.
        EventBus.getDefault().register(events);
        UserBean alice = login("alice");
        ActivityController<WebViewFragmentActivity> controller = open("http://h5.sportsapp.example/a.html");
        WebViewFragmentActivity activity = controller.get();
        WebView web = page(activity).getAgentWeb().getWebCreator().getWebView();
        CaimaoJSInterface js = bridge(web);
        assertEquals(alice.getClientUserSession(), js.getClientUserSession());
        assertEquals(alice.getUserToken(), js.getUserToken());
        assertEquals("official", js.getSourceName());
        // The app name, version and request type are compared as one joined string.
        assertEquals("sports3.5.02", js.getAppName() + js.getVersion() + js.getRequestType());

        // A JSON array of two pictures and index 1 should open the preview with two pages, showing
        // the second.
        js.showNewsImg("[{\"src\":\"http://img.sportsapp.example/a.jpg\",\"pixel\":\"640*480\"},"
                + "{\"src\":\"http://img.sportsapp.example/b.jpg\",\"pixel\":\"320*240\"}]", 1);
        // next reads the intent the bridge started, and screens.start launches that intent so its
        // screen can be inspected.
        ViewPager pictures = screens.start(PicturePreviewActivity.class, next(activity)).get().findViewById(R.id.viewPager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());

        js.goToWeiboUserIndex(1002);
        // The two-argument next asserts the started component's class before its extras are read.
        assertEquals(1002, next(activity, UserActivity.class).getIntExtra("userId", 0));
        js.goToMatchDetail(900101, "fx");
        assertEquals(900101, next(activity, MatchDetailActivity.class).getIntExtra("mid", 0));
        js.goToMatch();
        assertEquals(MatchPagerFragment.class.getName(), next(activity, MainActivity.class).getStringExtra("tabName"));
        // a page opened full screen keeps its toolbar hidden, whatever its title
        js.openUrl("http://h5.sportsapp.example/b.html", true);
        WebViewFragmentActivity full = screens.start(WebViewFragmentActivity.class, next(activity)).get();
        WebView fullWeb = page(full).getAgentWeb().getWebCreator().getWebView();
        assertEquals("http://h5.sportsapp.example/b.html", shadowOf(fullWeb).getLastLoadedUrl());
        shadowOf(fullWeb).getWebChromeClient().onReceivedTitle(fullWeb, "赛事直播");
        assertEquals(View.GONE, full.getToolbar().getVisibility());

        // phone binding opens its screen; back on the page, the page loads again (once)
        js.goToPhoneBinding();
        assertEquals(PhoneBindingFragment.class.getName(), next(activity).getStringExtra("className"));
        // Two pause and resume cycles still give one reload: the page loads again once after the
        // phone binding screen, not on every resume.
        controller.pause().resume().pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // a video in full screen: the toolbar hides, the screen turns, back only leaves full screen
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The collector holds the event names in posting order, entering full screen before
        // leaving it.
        assertEquals("[FULL_SCREEN, EXIT_FULL_SCREEN]", events.names.toString());

        js.goCommentList();
        // On a plain web page goCommentList starts nothing; only the news detail page below opens
        // a comment list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        js.finishPage();
        assertTrue(activity.isFinishing());

        // on a news detail page the bridge opens the news' comment list
        NewsBean news = new NewsBean();
        news.setId(5045);
        // The news id is set on the bean passed as newsBean, so the comment list opened below has
        // a news to belong to.
        Intent detail = new Intent(activity, NewsDetailActivity.class).putExtra("newsBean", news);
        NewsDetailActivity newsDetail = screens.start(NewsDetailActivity.class, detail).get();
        WebViewFragment detailPage = (WebViewFragment) newsDetail.getSupportFragmentManager().findFragmentById(R.id.webviewContainer);
        bridge(detailPage.getAgentWeb().getWebCreator().getWebView()).goCommentList();
        assertEquals(NewsCommentWithSendBoxFragment.class.getName(), next(newsDetail).getStringExtra("className"));
    }

    @Test
    public void loginAskedByThePageCallsThePageBackAndSetsThePushAliasUntilLogout() throws Exception {
        WebViewFragmentActivity activity = open("http://h5.sportsapp.example/task.html").get();
        WebView web = page(activity).getAgentWeb().getWebCreator().getWebView();
        // Logged out, the bridge returns null for both the session and the token.
        assertNull(bridge(web).getClientUserSession());
        assertNull(bridge(web).getUserToken());
        // The argument names a page function; after login the page loads it as
        // javascript:refresh().
        bridge(web).goToLogin("refresh");

        LoginActivity login = screens.start(LoginActivity.class, next(activity)).get();
        ((EditText) login.findViewById(R.id.username)).setText("alice");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        awaitStill(login::isFinishing);
        assertEquals("javascript:refresh()", shadowOf(web).getLastLoadedUrl());
        // The push alias of type CAIMAO is the logged-in user name, and logout clears it.
        PushAgent push = PushAgent.getInstance(activity);
        assertEquals("[alice]", push.getAliases("CAIMAO").toString());

        new AccountHelper(activity, new AccountHelper.SimpleAccountChangeListener()).logout();
        assertTrue(push.getAliases("CAIMAO").isEmpty());
    }

    /** Collects the names of the events posted. */
    public static class EventNames {

        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            names.add(event.getName());
        }
    }

    /**
     * A bare Activity is built and set up only to launch from. The intent it started is then
     * started through screens, and its controller is returned so a test can pause and resume the
     * page.
     */
    private ActivityController<WebViewFragmentActivity> open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewFragment.launch(from, url);
        return screens.start(WebViewFragmentActivity.class, next(from));
    }

    private static WebViewFragment page(WebViewFragmentActivity activity) {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static CaimaoJSInterface bridge(WebView web) {
        // The bridge is the object registered on the WebView under JS_INTERFACE_NAME, the name
        // page script calls it by.
        return (CaimaoJSInterface) shadowOf(web).getJavascriptInterface(WebViewFragment.JS_INTERFACE_NAME);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the intent the activity started most recently and removes it from the queue, so
        // two calls never return the same intent.
        Intent intent = next(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
