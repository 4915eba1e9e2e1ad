/*
 * Drives the tribe tab of the main screen under Robolectric. The first test logs in first and
 * checks the three pager pages: posts from followed groups, hot posts, and the tribe list by
 * group. The second test starts logged out, logs in from the tribe list, and edits the followed
 * tribes on their own screen. It then submits once with the network cut and once normally. Pages
 * are reached through page, and group titles are read through groups. Each step waits with await
 * for a list to fill before asserting on it.
 */
package com.garlarix.caimaosport.ui.fragment.tribe;

import static com.garlarix.caimaosport.MainScreen.await;
import static com.garlarix.caimaosport.MainScreen.proxyToClosedPort;
import static com.garlarix.caimaosport.MainScreen.find;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.tab;
import static com.garlarix.caimaosport.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboListFragment;

import org.aisen.android.ui.fragment.adapter.TabsPagerAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The tribe tab: its pages, the tribes by group, and editing the followed tribes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TribeTabTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MainScreen screens = new MainScreen();

    @Test
    public void theTribeTabOpensOnMyTribesPostsAndHasHotPostsAndAllTribesByGroup() throws Exception {
        // Logging in before the main screen opens is what puts the pager on 我的圈子; the second test
        // opens without it and the pager moves to page 0.
        login("alice");
        MainActivity main = screens.open(MainActivity.class, null).get();
        TribePagerFragment tribe = (TribePagerFragment) tab(main, R.string.tribe);
        ViewPager pager = tribe.getView().findViewById(R.id.viewPager);
        TabLayout tabs = tribe.getTablayout();
        // The three tab titles are joined with single spaces in tab order 0, 1, 2, so one
        // assertion checks both the titles and their order.
        assertEquals("圈子 我的圈子 热帖", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals(1, pager.getCurrentItem());
        WeiboListFragment mine = (WeiboListFragment) page(pager);
        // Each post on 我的圈子 must come from one of the three group ids 11, 12 or 21, which matches
        // the count of 3 in the 已关注 group checked below.
        await(() -> mine.getAdapterItems().size() > 0);
        for (WeiboBean post : mine.getAdapterItems())
            assertTrue(Arrays.asList(11, 12, 21).contains(post.getGroupId()));

        pager.setCurrentItem(2);
        WeiboListFragment hot = (WeiboListFragment) page(pager);
        await(() -> hot.getAdapterItems().size() > 0);
        // At least one hot post comes from group 22, outside the followed ids, so the hot page is
        // not limited to followed tribes.
        assertTrue(hot.getAdapterItems().stream().anyMatch(post -> post.getGroupId() == 22));

        pager.setCurrentItem(0);
        TribeListFragment all = (TribeListFragment) page(pager);
        await(() -> groups(all).size() == 3);
        assertEquals(Arrays.asList("已关注(3)", "足球(4)", "电竞(3)"), groups(all));
        // On the tribe list page the myFollowContainer view stays hidden; the edit screen in the
        // second test is where its names are read.
        assertEquals(View.GONE, all.getView().findViewById(R.id.myFollowContainer).getVisibility());
    }

    @Test
    public void aLoggedOutUserLogsInFromTheTribeListThenFollowsAndUnfollowsSeveralTribesAtOnce() throws Exception {
        MainActivity main = screens.open(MainActivity.class, null).get();
        ViewPager pager = ((TribePagerFragment) tab(main, R.string.tribe)).getView().findViewById(R.id.viewPager);
        // 我的圈子 is empty logged out, so the pager moves to 圈子; 热帖 still shows the hot posts
        await(() -> pager.getCurrentItem() == 0);
        pager.setCurrentItem(2);
        WeiboListFragment hot = (WeiboListFragment) page(pager);
        await(() -> hot.getAdapterItems().size() > 0);
        pager.setCurrentItem(0);
        TribeListFragment all = (TribeListFragment) page(pager);
        // Logged out, the followed group is absent and only the two category groups remain; after
        // login the count becomes 3.
        await(() -> groups(all).size() == 2);
        assertEquals(all.getString(R.string.has_not_logged), ((TextView) all.getView().findViewById(R.id.myFollowTip)).getText().toString());
        // The click only starts LoginActivity; the test logs in through login and hands RESULT_OK
        // back to the main screen, which makes the list reload.
        all.getView().findViewById(R.id.loginOrAddFollow).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        login("alice");
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        await(() -> groups(all).size() == 3);

        all.getView().findViewById(R.id.editMyTribe).performClick();
        request = shadowOf(main).getNextStartedActivity();
        // The edit screen is a generic container activity told which fragment to host by the
        // className extra, so the test opens it with that same intent.
        assertEquals(EditFollowTribeListFragment.class.getName(), request.getStringExtra("className"));
        MyFragmentContainerActivity edit = screens.open(MyFragmentContainerActivity.class, request).get();
        View screen = edit.findViewById(android.R.id.content);
        await(() -> texts(screen, R.id.name).contains("中超"));
        for (String name : new String[]{"皇马", "中超", "曼联", "利物浦"})
            find(screen, view -> view.getId() == R.id.root && texts(view, R.id.name).contains(name)).get(0).performClick();
        List<String> followed = Arrays.asList("DOTA2", "皇马", "中超");
        // The kept tribe comes first, then the added ones in click order.
        assertEquals(followed, texts(edit.findViewById(R.id.myFollowContainer), R.id.name));

        // a submit that cannot reach the server takes its loading dialog down and keeps the edits
        String proxyPort = System.getProperty("http.proxyPort");
        // The original proxy port is saved first so it can be put back before the second submit,
        // which must reach the server.
        proxyToClosedPort();
        shadowOf(edit).clickMenuItem(R.id.ok);
        // The dialog shown most recently at this point is the loading dialog opened by the submit.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(followed, texts(edit.findViewById(R.id.myFollowContainer), R.id.name));
        System.setProperty("http.proxyPort", proxyPort);

        shadowOf(edit).clickMenuItem(R.id.ok);
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the tribe tab reloads: its followed group (the first grid) now shows the new tribes
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        // The first three name views on the tribe list belong to the followed group's grid and are
        // compared in order.
        await(() -> texts(all.getView(), R.id.name).stream().limit(3).collect(Collectors.toList()).equals(followed));
    }

    /**
     * Runs the main looper's pending tasks first, so the fragment for a newly set pager item is in
     * place before the adapter is asked for its current fragment.
     */
    private static Fragment page(ViewPager pager) {
        ShadowLooper.idleMainLooper();
        return ((TabsPagerAdapter) pager.getAdapter()).getCurrentFragment();
    }

    /** The titles of the tribe list's groups, as their views show them. */
    private static List<String> groups(TribeListFragment list) {
        ExpandableListView view = list.getView().findViewById(R.id.expandableListView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getExpandableListAdapter().getGroupCount(); i++)
            titles.add(((TextView) view.getExpandableListAdapter().getGroupView(i, true, null, view).findViewById(R.id.groupName)).getText().toString());
        return titles;
    }
}
