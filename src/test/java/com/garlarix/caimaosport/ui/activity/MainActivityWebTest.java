/*
 * Robolectric tests cover what MainActivity does with web content and outside entry points: the
 * recommend tab's WebView, push messages turned into notifications and message rows, and the
 * update dialog at start. Before each test the privacy flag is stored so no agreement dialog gets
 * in the way, and after each the newest version known to UpdateBuilder is cleared so one test's
 * Update cannot reach the next. push imitates the push channel's broadcast, and tap recovers the
 * intent a notification would send. Together they let the tests start MainActivity exactly as a
 * tapped notification would.
 */
package com.garlarix.caimaosport.ui.activity;

import static com.garlarix.caimaosport.MainScreen.awaitStill;
import static com.garlarix.caimaosport.MainScreen.fragment;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.db.MessageDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;
import com.garlarix.caimaosport.ui.fragment.discovery.DiscoveryWebViewFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.MessageListFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** What MainActivity opens for the web: the recommend tab, push messages, the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityWebTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    /**
     * The Robolectric application is the context used for shared data, broadcasts, UpdateBuilder
     * and the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreePrivacy() {
        ActivityHelper.putBooleanShareData(app, "hasAgreenPrivacyAgreement", true);
    }

    @After
    public void close() {
        UpdateBuilder.setNewestVersion(app, null);
    }

    @Test
    public void recommendTabLoadsTheRecommendUrlAndReloadsAfterItOpenedAnotherPage() throws Exception {
        ActivityController<MainActivity> controller = screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        MainActivity main = controller.get();
        DiscoveryWebViewFragment tab = (DiscoveryWebViewFragment) tab(main, R.string.recommend);
        WebView web = tab.getAgentWeb().getWebCreator().getWebView();
        // Once selected, the tab has loaded the URL that the SDK builds from this recommend path.
        assertEquals(SDK.getRecommendUrl("special/schemeRecommend/ecpert-recommend.html"), shadowOf(web).getLastLoadedUrl());

        // A plain pause and resume must not reload the page.
        controller.pause().resume();
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // The WebViewClient takes over the custom-scheme URL (it returns true) and opens the
        // embedded http URL in WebViewFragmentActivity. After that, the next resume reloads the
        // tab once, raising the count from 0 to 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "caimaoSportsApp://http&url=http://h5.sportsapp.example/tip.html"));
        assertEquals(WebViewFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void receivedPushIsListedAndItsNotificationOpensItThroughMainActivity() throws Exception {
        // This first push arrives before any login and is expected to raise no notification, which
        // is why only two notifications are counted later.
        push("m0", "{\"logId\":500,\"title\":\"无人登录\"}");
        login("alice");
        push("m1", "{\"logId\":501,\"title\":\"曼联今晚开赛\",\"content\":\"曼联对阵切尔西\",\"timestamp\":1718000000000,"
                + "\"pushAction\":\"caimaoSportsApp://matchDetail?mid=900101&tab=fx\"}");
        push("m2", "{\"logId\":502,\"title\":\"猫币到账\",\"content\":\"<p>签到奖励10猫币</p>\",\"timestamp\":1718000100000}");

        // the messages screen lists both, newest first
        Intent messages = new Intent(app, MyFragmentContainerActivity.class).putExtra("className", MessageListFragment.class.getName());
        // The messages screen is MyFragmentContainerActivity hosting the class named by the
        // "className" extra.
        RecyclerView list = screens.start(MyFragmentContainerActivity.class, messages).get().findViewById(R.id.recycleview);
        // Row 0 is m2, whose timestamp 1718000100000 is later than m1's 1718000000000, so the list
        // puts the newest message first.
        awaitStill(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("猫币到账", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // a message with an action opens what the action names
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size()); // none while nobody was logged in
        // MainActivity, started with m1's notification intent, forwards to MatchDetailActivity
        // with mid taken from the action's query, 900101.
        MainActivity main = screens.start(MainActivity.class, tap(notifications, "曼联今晚开赛")).get();
        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(900101, match.getIntExtra("mid", 0));

        // one without shows its content, and is read from then on
        main = screens.start(MainActivity.class, tap(notifications, "猫币到账")).get();
        // For m2, which has no action, MainActivity starts WebViewFragmentActivity. That screen
        // loads the HTML content as data with a base URL and uses the message title as its title.
        WebViewFragmentActivity page = screens.start(WebViewFragmentActivity.class, shadowOf(main).getNextStartedActivity()).get();
        WebViewFragment fragment = fragment(page);
        WebView web = fragment.getAgentWeb().getWebCreator().getWebView();
        assertEquals("<p>签到奖励10猫币</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("猫币到账", page.getSupportActionBar().getTitle());
        // Opening the message marks it read in MessageDB; the newest of up to 10 stored messages
        // is checked.
        assertTrue(MessageDB.getLatestMessages(null, null, 10).get(0).isRead());
    }

    @Test
    public void updateIsOfferedAtStartOnlyForANewerVersion() throws Exception {
        // No dialog appears for 3.5.0 but one does for 3.10.0. A plain string comparison would
        // rank "3.10.0" below "3.5.0", so these expectations need the version parts compared as
        // numbers.
        Update update = new Update();
        update.setVersionName("3.5.0");
        UpdateBuilder.setNewestVersion(app, update);
        screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        update.setVersionName("3.10.0");
        screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 3.10.0", shadowOf(dialog).getTitle().toString());
    }

    /** Delivers a push message the way the push channel's receiver gets it. */
    private void push(String id, String custom) {
        // The message has msg_id, display_type "notification", and a body holding the title copied
        // out of custom plus the whole custom JSON as one string. toJSONString quotes and escapes
        // both, so quotes inside custom survive nesting.
        String message = "{\"msg_id\":\"" + id + "\",\"display_type\":\"notification\",\"body\":{\"title\":"
                + JSON.toJSONString(JSON.parseObject(custom).getString("title")) + ",\"custom\":" + JSON.toJSONString(custom) + "}}";
        // The package restriction delivers the broadcast only to this app's receivers, and idling
        // the main looper runs the receiver before the caller continues.
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName()).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on the notification's EXTRA_TITLE and returns the Intent saved in its PendingIntent,
     * that is, what a tap would deliver; it throws naming the title when nothing matches.
     */
    private static Intent tap(List<Notification> notifications, String title) {
        for (Notification notification : notifications) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE)))
                return shadowOf(notification.contentIntent).getSavedIntent();
        }
        throw new AssertionError("no notification " + title);
    }
}
