package com.garlarix.caimaosport.support.util;

import static com.garlarix.caimaosport.MainScreen.fragment;
import static com.garlarix.caimaosport.MainScreen.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;
import com.garlarix.caimaosport.ui.fragment.personalcenter.CatCoinDetailListFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.MessageListFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** caimaoSportsApp:// links, as the pages' links and pushes hand them to GoAction. */
@RunWith(RobolectricTestRunner.class)
public class GoActionTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    @Test
    public void linksOpenWhatTheirActionNamesAskingForLoginWhereTheCodeDoes() throws Exception {
        // A plain Activity is enough as the source, because its shadow records every activity it
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // logged out: a web page and a match open, the others ask for login
        GoAction.goAction(from, "caimaoSportsApp://http?url=http://h5.sportsapp.example/worldcup.html?id=12");
        // The url parameter's value keeps its own "?id=12", so the whole remainder after url= is
        // the page loaded.
        assertEquals("http://h5.sportsapp.example/worldcup.html?id=12", loadedUrl(next(from)));
        GoAction.goAction(from, "caimaoSportsApp://matchDetail?mid=900101&tab=fx");
        Intent match = next(from);
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        // The mid value arrives as an int extra, so "900101" is parsed to the number 900101.
        assertEquals(900101, match.getIntExtra("mid", 0));
        // A non-numeric mid, a missing mid and an empty mid each start nothing; the assertNull
        // below covers all three, since any start would still be queued.
        GoAction.goAction(from, "caimaoSportsApp://matchDetail?mid=m1&tab=fx");
        GoAction.goAction(from, "caimaoSportsApp://matchDetail?tab=fx");
        GoAction.goAction(from, "caimaoSportsApp://matchDetail?mid=&tab=fx");
        assertNull(shadowOf(from).getNextStartedActivity());
        GoAction.goAction(from, "caimaoSportsApp://accountDetail");
        // A login-gated link while logged out is started for a result, so it goes to the
        // for-result queue and not the plain one.
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("alice");
        GoAction.goAction(from, "caimaoSportsApp://accountDetail");
        // Account detail and messages open a generic fragment host whose "className" extra names
        // the fragment to show.
        assertEquals(CatCoinDetailListFragment.class.getName(), next(from).getStringExtra("className"));
        GoAction.goAction(from, "caimaoSportsApp://personalMessage");
        assertEquals(MessageListFragment.class.getName(), next(from).getStringExtra("className"));
        GoAction.goAction(from, "caimaoSportsApp://myQuizRecord");
        assertEquals(SDK.getUrlForSports("html/fanHall/myQuiz.html"), loadedUrl(next(from)));
        // In this link url follows an & rather than a ?, and the relative path is still resolved
        // against the sports base URL.
        GoAction.goAction(from, "caimaoSportsApp://exchangeRecord&url=html/mall/record.html");
        assertEquals(SDK.getUrlForSports("html/mall/record.html"), loadedUrl(next(from)));

        // without an activity (a push) the link goes through MainActivity
        Application app = RuntimeEnvironment.getApplication();
        // The Application has no activity to start from, which is the case for a push.
        GoAction.goAction(app, "caimaoSportsApp://personalMessage");
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The whole link is passed on unchanged, to be handled once MainActivity is running.
        assertEquals("caimaoSportsApp://personalMessage", main.getStringExtra("action"));
    }

    @Test
    public void unknownLinksAreIgnored() throws Exception {
        login("alice");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Covers an unknown action name, an empty action and a link that does not use the app
        // scheme.
        GoAction.goAction(from, "caimaoSportsApp://lottery&id=3");
        GoAction.goAction(from, "caimaoSportsApp://");
        GoAction.goAction(from, "http://h5.sportsapp.example/worldcup.html");
        assertNull(shadowOf(from).getNextStartedActivity());
        // Both queues are checked, since a login-gated action would land in the for-result queue.
        assertNull(shadowOf(from).getNextStartedActivityForResult());
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the web page the intent names and gives the URL its WebView loaded. */
    private String loadedUrl(Intent intent) {
        WebViewFragment page = fragment(screens.open(WebViewFragmentActivity.class, intent).get());
        WebView web = page.getAgentWeb().getWebCreator().getWebView();
        // The shadow records the argument of the WebView's last loadUrl call.
        return shadowOf(web).getLastLoadedUrl();
    }
}
