/*
 * Starts SplashActivity with no intent, then opens the MainActivity intent it starts. The first
 * test checks the news tabs, the bottom tab titles and the config values the splash stored. Two
 * tests cut the network with proxyToClosedPort. With stored categories, the splash opens
 * MainActivity after exactly one second; without them, a failed category load still opens it. A
 * stored SPORTS_RECOMMEND_HIDE of "1" removes the recommend tab.
 */
package com.garlarix.caimaosport.ui.activity;

import static com.garlarix.caimaosport.MainScreen.await;
import static com.garlarix.caimaosport.MainScreen.proxyToClosedPort;
import static com.garlarix.caimaosport.MainScreen.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.ui.fragment.news.NewsPagerFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The start as Android does it: the launcher's SplashActivity, then MainActivity on its first tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    @Test
    public void splashOpensMainActivityOnTheNewsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = screens.open(SplashActivity.class, null);

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.get().isFinishing());

        MainActivity main = screens.open(MainActivity.class, next).get();
        // Each tab's fragment is tagged "MainActivity_" followed by the tab's title.
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.news));
        assertTrue(first instanceof NewsPagerFragment);
        assertTrue(first.isVisible());

        TabLayout tabs = first.getView().findViewById(R.id.tabLayout);
        // The list is filled only after the server answers, so the test waits until it exists and
        // holds more than two items.
        await(() -> newsList(first) != null && newsList(first).getAdapter().getItemCount() > 2);
        // the news categories SplashActivity stored are the tabs; the first one lists the server's news
        assertEquals(5, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertTrue(newsList(first).getAdapter().getItemCount() > 2);
        assertEquals(main.getString(R.string.news), main.getSupportActionBar().getTitle());
        // The recommend tab is present because the fetched SPORTS_RECOMMEND_HIDE is "0".
        assertEquals(Arrays.asList("资讯", "比赛", "推荐", "圈子", "我的"), tabTitles(main));
        // the config keys SplashActivity fetched are stored
        assertEquals("0", ActivityHelper.getShareData(Constants.SPORTS_HIDE));
        assertEquals("0", ActivityHelper.getShareData(Constants.SPORTS_RECOMMEND_HIDE));
        // The FX key is stored as an empty string.
        assertEquals("", ActivityHelper.getShareData(Constants.SPORTS_FX_HIDE));
    }

    @Test
    public void withStoredCategoriesTheSplashOpensMainAfterASecondWithoutTheNetwork() throws Exception {
        // With one stored category the splash does not need the network to continue.
        ConfigUtil.saveMyNewsCategory("[{\"id\":2,\"sortName\":\"推荐\"}]");
        ActivityHelper.putShareData(Constants.SPORTS_RECOMMEND_HIDE, "1");
        proxyToClosedPort();
        Application app = RuntimeEnvironment.getApplication();
        screens.open(SplashActivity.class, null);
        // Real time passes here while the main looper's clock stays where it is, letting work
        // outside the looper run first.
        Thread.sleep(300);
        // At 900 ms nothing has started yet; another 100 ms, 1000 in all, starts MainActivity.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the recommend tab is hidden by the stored config
        MainActivity main = screens.open(MainActivity.class, next).get();
        // Four titles: the stored "1" hides the recommend tab.
        assertEquals(Arrays.asList("资讯", "比赛", "圈子", "我的"), tabTitles(main));
    }

    @Test
    public void withoutStoredCategoriesAFailedCategoryLoadStillOpensMain() throws Exception {
        // With no stored categories the category fetch fails, and the splash must still move on.
        proxyToClosedPort();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = screens.open(SplashActivity.class, null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    private static RecyclerView newsList(Fragment pager) {
        // The list's view id is spelled "recycleview" in the layout.
        return pager.getView().findViewById(R.id.recycleview);
    }
}
