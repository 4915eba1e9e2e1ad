/*
 * Robolectric tests drive MainActivity through the MainScreen and BackendRule rules: they open it,
 * press dialog buttons and bottom tabs, feed back activity results, and then assert on dialogs,
 * fragments, started intents, toasts and the action-bar title. The privacy test relies on the flag
 * stored by the agree button lasting across openings within one test. The tab test relies on each
 * tab's fragment, found by its "MainActivity_" tag, staying the same instance across switches.
 * privacyDialog and press wrap the wait for a new dialog and a button press followed by an idle of
 * the main looper. color reads a bottom tab's text colour so the selected tab can be compared with
 * the others.
 */
package com.garlarix.caimaosport.ui.activity;

import static com.garlarix.caimaosport.MainScreen.await;
import static com.garlarix.caimaosport.MainScreen.find;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.settle;
import static com.garlarix.caimaosport.MainScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.fragment.discovery.DiscoveryWebViewFragment;
import com.garlarix.caimaosport.ui.fragment.match.MatchPagerFragment;
import com.garlarix.caimaosport.ui.fragment.news.NewsPagerFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.PersonalCenterFragment;
import com.garlarix.caimaosport.ui.fragment.tribe.TribePagerFragment;
import com.garlarix.caimaosport.ui.fragment.webview.CaimaoJSInterface;
import com.sun.net.httpserver.HttpServer;

import org.aisen.android.common.utils.ActivityHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;

/** MainActivity: the privacy agreement, the bottom tabs, back to leave, the check-in after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    @Test
    public void privacyAgreementMoreOpensThePageAndReturnsDisagreeExitsAgreeStoresItForGood() throws Exception {
        // Nothing has stored the agreement flag yet, so the privacy dialog is expected once the
        // activity is up; privacyDialog(null) accepts the first dialog shown.
        ActivityController<MainActivity> controller = screens.open(MainActivity.class, null);
        MainActivity main = controller.get();
        AlertDialog dialog = privacyDialog(null);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("欢迎使用本应用"));
        // The neutral button must both close the dialog, which press checks, and start the
        // agreement page, which carries a NewsBean extra whose id the test expects to be 112378.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(112378, ((NewsBean) page.getSerializableExtra("newsBean")).getId());

        // Coming back through pause and resume shows the dialog again as a new instance, which
        // privacyDialog tells apart by comparing it with the first one.
        controller.pause().resume();
        AlertDialog again = privacyDialog(dialog);
        // System.exit must not end the test JVM, so this security manager turns it into a
        // SecurityException carrying the status. checkPermission allows everything else, including
        // the later setSecurityManager(null) that removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press(again, DialogInterface.BUTTON_NEGATIVE);
            // Reaching fail means the negative button returned without calling System.exit.
            fail();
        } catch (SecurityException exit) {
            // The disagree path is expected to exit with status 0, read back from the exception
            // message built in checkExit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Besides asking for the exit, the activity is also finishing.
        assertTrue(main.isFinishing());

        // Disagreeing stored nothing, so a fresh MainActivity shows the dialog again; passing the
        // previous dialog makes the wait skip it.
        controller = screens.open(MainActivity.class, null);
        dialog = privacyDialog(again);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button stores true under this shared-data key.
        assertTrue(ActivityHelper.getBooleanShareData(main, "hasAgreenPrivacyAgreement"));
        // Once the flag is stored, neither resuming nor opening another MainActivity shows a new
        // dialog, so the latest dialog is still the one just accepted.
        controller.pause().resume();
        screens.open(MainActivity.class, null);
        settle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPrivacyAgreementTextNoDialog() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every path with {"flag":1},
        // and the length of 10 given to sendResponseHeaders matches exactly the bytes written.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("{\"flag\":1}".getBytes());
            exchange.close();
        });
        empty.start();
        // The chosen port is set as http.proxyPort before the activity opens, and the test expects
        // that with only this body coming back, which holds no agreement text, no dialog appears
        // at all.
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        screens.open(MainActivity.class, null);
        settle();
        empty.stop(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Waits for a latest dialog that is neither null nor previous, so passing the last dialog seen
     * skips it. The cast assumes that dialog is the support AlertDialog.
     */
    private static AlertDialog privacyDialog(AlertDialog previous) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the button, then runs pending main-looper work so the click's effects (dismissal,
     * started activities) happen before the check that the dialog closed.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabsSwitchKeepingTheirFragmentTheMineTabNeedsALoginTabNameChoosesBackTwiceLeaves() throws Exception {
        ActivityController<MainActivity> controller = screens.open(MainActivity.class, null);
        MainActivity main = controller.get();
        // Tab fragments are tagged "MainActivity_" plus the tab's title, and news is the tab shown
        // at start.
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.news));
        assertTrue(news instanceof NewsPagerFragment);
        // The news tab's colour while selected is the reference value for "selected" in every
        // later colour check.
        int selected = color(main, R.string.news);
        int[] titles = {R.string.match, R.string.recommend, R.string.tribe};
        Class<?>[] types = {MatchPagerFragment.class, DiscoveryWebViewFragment.class, TribePagerFragment.class};
        Fragment tribe = null;
        // For each of the three tabs, tab() must return a visible fragment of the listed type
        // while news is hidden, with the tab's title in the action bar. After the loop, tribe
        // holds the last one, the tribe fragment.
        for (int i = 0; i < titles.length; i++) {
            tribe = tab(main, titles[i]);
            assertTrue(types[i].isInstance(tribe) && tribe.isVisible() && !news.isVisible());
            assertEquals(main.getString(titles[i]), main.getSupportActionBar().getTitle());
        }
        // Going back to news returns the very same instance, so switching hides and shows
        // fragments rather than creating new ones.
        assertSame(news, tab(main, R.string.news));
        assertTrue(news.isVisible() && !tribe.isVisible());
        assertEquals(main.getString(R.string.news), main.getSupportActionBar().getTitle());

        // Without a login the mine tab yields no fragment and starts LoginActivity instead.
        assertNull(tab(main, R.string.mine));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login leaves news shown and still selected, while mine keeps the unselected
        // colour.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(news.isVisible());
        assertEquals(selected, color(main, R.string.news));
        assertNotEquals(selected, color(main, R.string.mine));

        // a page's goToMine: after its login the bar selects 我的 too
        MainActivity.launch(main, PersonalCenterFragment.class.getName());
        // launch only starts an intent; handing that intent to newIntent delivers it to the
        // running activity. Here it asks for a login first, and news stays selected meanwhile.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        login = shadowOf(main).getNextStartedActivity();
        assertEquals(selected, color(main, R.string.news));
        // After logging in, an OK result for the login request switches to mine, giving both its
        // title and the selected colour.
        login("alice");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.mine), main.getSupportActionBar().getTitle());
        assertEquals(selected, color(main, R.string.mine));

        // Launching with the tribe fragment's class name shows the same tribe instance seen
        // earlier; idling the looper lets the switch run.
        MainActivity.launch(main, TribePagerFragment.class.getName());
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertTrue(tribe.isVisible() && !news.isVisible());

        // The first back press only shows the close hint. The second, 1600 ms later, leaves the
        // activity open, and the third, 1400 ms after that, finishes it, so the accepted gap lies
        // between these two values.
        main.onBackPressed();
        assertEquals(main.getString(R.string.close_hint), ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1400));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The colour of a bottom tab's title: the theme colour when selected. */
    private static int color(MainActivity main, int title) {
        // Finds the TextViews under the bottom navigation whose text equals the tab's title and
        // takes the first match's current text colour; get(0) throws if there is no match.
        return ((TextView) find(main.findViewById(R.id.bottomNavigation),
                view -> view instanceof TextView && ((TextView) view).getText().toString().equals(main.getString(title))).get(0)).getCurrentTextColor();
    }

    @Test
    public void afterALoginTheCheckInDialogShowsOnceADayAndTheWebPageClosesIt() throws Exception {
        MainActivity main = screens.open(MainActivity.class, null).get();
        // Opening mine while logged out starts the login request, which is kept in request and
        // answered twice in this test.
        tab(main, R.string.mine);
        Intent request = shadowOf(main).getNextStartedActivity();
        login("alice");
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.mine));
        assertTrue(mine instanceof PersonalCenterFragment && mine.isVisible());

        // After the login, the check-in dialog fragment is expected to be added; the wait also
        // needs its view, since the assertions read widgets from it.
        await(() -> checkIn(main) != null && checkIn(main).getView() != null);
        View dialog = checkIn(main).getView();
        TextView gift = dialog.findViewById(R.id.gift);
        // The same gift TextView changes from the offer text to the success text after checkIn is
        // clicked, and both texts name the 10-coin reward.
        assertEquals("今日签到可得10猫币", gift.getText().toString());
        dialog.findViewById(R.id.checkIn).performClick();
        await(() -> gift.getText().toString().equals("签到成功，获得10猫币"));
        // The balance reported by the SDK's query, 1070 gold, shows that the reward reached the
        // backend and was not only shown on screen.
        assertEquals(1070, JSON.parseObject(SDK.newInstance().queryBalance()).getIntValue("gold"));

        // The bridge's signInSuccess, as called by the web page, removes the dialog fragment.
        new CaimaoJSInterface(main).signInSuccess();
        ShadowLooper.idleMainLooper();
        assertNull(checkIn(main));
        // A second OK login result on the same day must not bring the dialog back, even after
        // settling.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertNull(checkIn(main));
    }

    /**
     * Returns null when no fragment carries the tag, which is how the tests detect that the dialog
     * has closed.
     */
    private static Fragment checkIn(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("check_in_dialog_fragment");
    }
}
