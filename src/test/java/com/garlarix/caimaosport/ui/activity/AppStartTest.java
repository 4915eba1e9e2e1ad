package com.garlarix.caimaosport.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.ui.fragment.news.NewsPagerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The start as Android does it: the launcher's SplashActivity, then MainActivity on its first tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void splashOpensMainActivityOnTheNewsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.news));
        assertTrue(first instanceof NewsPagerFragment);
        assertTrue(first.isVisible());

        TabLayout tabs = first.getView().findViewById(R.id.tabLayout);
        idleUntil(() -> newsList(first) != null && newsList(first).getAdapter().getItemCount() > 2);
        // the news categories SplashActivity stored are the tabs; the first one lists the server's news
        assertEquals(5, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertTrue(newsList(first).getAdapter().getItemCount() > 2);
        assertEquals(main.getString(R.string.news), main.getSupportActionBar().getTitle());
    }

    private static RecyclerView newsList(Fragment pager) {
        return pager.getView().findViewById(R.id.recycleview);
    }

    /** Runs the main looper while the HTTP calls of the background tasks go on (at most 10 s). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
