/*
 * Exercises the main screen's mine tab and the coins screen under Robolectric, with the backend
 * and screen rules wrapped around every test. Each test logs in, opens activities through the
 * MainScreen rule, clicks views and then checks which screen was started. opened() reduces a
 * started intent to a web page url, a fragment class name or an activity class name, so one
 * assertion shape covers all three kinds of entry. channels() returns the pay-channel grid from
 * the dialog a row click opens.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import static com.garlarix.caimaosport.MainScreen.await;
import static com.garlarix.caimaosport.MainScreen.find;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.tab;
import static com.garlarix.caimaosport.MainScreen.texts;
import static com.garlarix.caimaosport.MainScreen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.UserActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.webview.CaimaoJSInterface;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import org.aisen.android.ui.activity.container.FragmentArgs;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** The mine tab (personal centre) and the coins screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Instance rule whose open() builds activities; the static MainScreen helpers cover the
     * waiting, finding and reading.
     */
    @Rule
    public MainScreen screens = new MainScreen();

    @Test
    public void personalCentreShowsTheUserWithTheRefreshedBalanceAndOpensEachEntry() throws Exception {
        login("alice");
        // Stores the user with a zero gold balance and reloads it into the app, so the 1060.00
        // awaited below can only come from the tab refreshing the balance from the backend.
        UserBean stale = UserDB.getUser();
        stale.setGold(0);
        UserDB.insertOrReplaceUser(stale);
        AppApplication.instance().loadUser();
        MainActivity main = screens.open(MainActivity.class, null).get();
        View centre = tab(main, R.string.mine).getView();
        assertEquals("alice", ((TextView) centre.findViewById(R.id.username)).getText().toString());
        TextView balance = centre.findViewById(R.id.catCoinBalance);
        // The refresh is asynchronous, so the text is polled rather than read once.
        await(() -> balance.getText().toString().equals("1060.00"));

        // Each pair is a view id name, resolved at runtime through getIdentifier, and the tail
        // that opened() must end with; endsWith lets a page path match the full url while a class
        // name matches whole.
        String[][] entries = {
                {"usernameLayout", MyAccountInfoFragment.class.getName()},
                {"setting", SettingFragment.class.getName()},
                {"myGold", "special/schemeRecommend/pay-list.html"},
                {"myTrible", UserActivity.class.getName()},
                {"messageCenter", MessageListFragment.class.getName()},
                {"consumptionRecord", CatCoinDetailListFragment.class.getName()},
                {"rechargeDetail", "special/schemeRecommend/recharge-records.html"},
                {"myOrder", "special/schemeRecommend/my-order-list.html"}};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start only.
        for (String[] entry : entries) {
            centre.findViewById(main.getResources().getIdentifier(entry[0], "id", main.getPackageName())).performClick();
            assertTrue(entry[0], opened(shadowOf(main).getNextStartedActivity()).endsWith(entry[1]));
        }
    }

    @Test
    public void goToRechargeOpensTheCoinsScreenWhereAChosenPaymentIsOrderedAndStaysUnpaid() throws Exception {
        login("alice");
        MainActivity main = screens.open(MainActivity.class, null).get();
        // Calls goToRecharge directly on an interface built around the recommend tab's web
        // fragment, as a page script would.
        new CaimaoJSInterface((WebViewFragment) tab(main, R.string.recommend)).goToRecharge();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCatCoinFragment.class.getName(), opened(request));

        // Builds the container from the captured request so it hosts MyCatCoinFragment.
        MyFragmentContainerActivity coins = screens.open(MyFragmentContainerActivity.class, request).get();
        RecyclerView list = coins.findViewById(R.id.recycleview);
        await(() -> texts(list, R.id.money).size() == 4);
        assertEquals(Arrays.asList("¥6", "¥30", "¥50", "¥100"), texts(list, R.id.money));
        // The catCoin texts come to five against four money texts, with the balance 1060.00 first.
        assertEquals(Arrays.asList("1060.00", "600", "3000", "5000", "10000"), texts(list, R.id.catCoin));

        list.getChildAt(1).performClick();
        GridView channels = channels();
        assertEquals(Arrays.asList("网页支付", "连连支付", "微信"), texts(channels, android.R.id.text1));
        // Position 2 is the third of the three channels offered for this row.
        channels.performItemClick(channels.getChildAt(2), 2, 2);
        // peek leaves the intent queued so the get below still finds it.
        await(() -> shadowOf(coins).peekNextStartedActivity() != null);
        Intent billing = shadowOf(coins).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, billing.getAction());
        assertTrue(billing.getDataString().contains("cashier.html?orderId="));
        // The balance is still 1060 after an order goes to the cashier page, so ordering alone
        // charges nothing.
        assertEquals(1060, JSON.parseObject(SDK.newInstance().queryBalance()).getIntValue("gold"));

        // from 50 on the fourth channel shows; the web payment needs a bound ID card
        list.getChildAt(3).performClick();
        channels = channels();
        assertEquals(Arrays.asList("网页支付", "易联支付", "连连支付", "微信"), texts(channels, android.R.id.text1));
        // Position 0 is the first of the four channels; refusing it must start the ID-card binding
        // fragment.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        await(toast("请先绑定身份证"));
        assertEquals(IDCardBindingFragment.class.getName(), opened(shadowOf(coins).getNextStartedActivity()));
    }

    /** The grid of pay channels in the dialog shown last. */
    private static GridView channels() {
        // Runs pending main-looper work so the dialog from the last click is shown before
        // getLatestDialog is read; otherwise an older dialog could be returned.
        ShadowLooper.idleMainLooper();
        // Takes the first GridView found under the dialog's decor view.
        return (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof GridView).get(0);
    }

    /** What an intent opens: the url of a web page, else the fragment class, else the activity class. */
    @SuppressWarnings("unchecked")
    private static String opened(Intent intent) throws Exception {
        // FragmentArgs keeps its entries in a private values map, read here by reflection, so a
        // change to that field breaks this helper.
        FragmentArgs args = (FragmentArgs) intent.getSerializableExtra("args");
        if (args != null) {
            Field values = FragmentArgs.class.getDeclaredField("values");
            values.setAccessible(true);
            Object url = ((Map<String, Object>) values.get(args)).get("url");
            if (url != null)
                return url.toString();
        }
        // With no url, the container's className extra names the fragment; only when that is also
        // missing does the component's class name count.
        String fragment = intent.getStringExtra("className");
        return fragment != null ? fragment : intent.getComponent().getClassName();
    }
}
