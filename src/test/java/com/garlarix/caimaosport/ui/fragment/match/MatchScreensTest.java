/*
 * Drives the match screens of the main activity under Robolectric and checks what they show and
 * what they start. Each test opens activities through open, which records their controllers so
 * closeScreens can tear them down newest first and clear the followed-match ids kept in
 * StaticData. openMatches stores the SPORTS_HIDE setting, selects the match tab and waits until
 * StaticData holds a new id list; shownList then waits for the visible tab's first load to end
 * before rows are read. Server answers and UI updates are advanced by await, which polls a
 * condition while background tasks and the main looper run, and by idle, which drains the main
 * looper once.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import static com.garlarix.caimaosport.MainScreen.find;
import static com.garlarix.caimaosport.MainScreen.fragment;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.settle;
import static com.garlarix.caimaosport.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.LeagueModel;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.StaticData;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.MatchDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.activity.base.WebViewFragmentActivity;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.garlarix.caimaosport.ui.widget.MyJCVideoStandard;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.ui.fragment.adapter.TabsPagerAdapter;
import org.aisen.android.ui.widget.bottomnavigation.BottomNavigationBar;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The match screens against the replacement backend: lists, game type, following, data and leagues, detail. */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {

    /**
     * The rule supplies the backend for each test; its server() port is also used to point
     * http.proxyPort back at it after a test has redirected it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Controllers of every activity opened through open, with the newest at index 0.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Iterating from index 0 destroys the most recently opened screens, such as a detail or
        // league page, before the main activity that started them.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Followed ids live in static state rather than in an activity, so they are reset here to
        // keep one test's follows out of the next test's counts.
        StaticData.setAttentionMatchIds(new ArrayList<>());
    }

    @Test
    public void footballTabsListMatchesByDayRefreshingToEarlierDaysAndLoadingLaterOnes() throws Exception {
        // SPORTS_HIDE "0" keeps the betting tab, giving three tabs. The hot list first heads one
        // day each for yesterday, today and tomorrow.
        Fragment pager = openMatches(open(MainActivity.class, null), "0");
        assertEquals(Arrays.asList("热门", "竞彩", "关注"), tabTitles(pager));
        MatchFragment hot = shownList(pager);
        assertEquals(days(-1, 1), days(hot));

        // A pull from the top adds three earlier days: 3 + 3 = 6 headed days, from four days ago
        // through tomorrow.
        pullDown(hot);
        await(() -> days(hot).size() == 6);
        assertEquals(days(-4, 1), days(hot));

        // Scrolling to the position after the last item is expected to load three later days, so 6
        // days become 9, reaching four days ahead.
        hot.getRefreshView().scrollToPosition(hot.getAdapterItems().size());
        await(() -> days(hot).size() == 9);
        assertEquals(days(-4, 4), days(hot));

        ((TabLayout) pager.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // shownList waits for the betting tab's own first load before every row is checked for a
        // quiz.
        MatchFragment betting = shownList(pager);
        for (MatchBean m : betting.getAdapterItems()) assertTrue(m.hasQuiz());
    }

    @Test
    public void aFailedLoadOfEarlierDaysEndsTheLoadingHeaderAndTheTopLoadsAgain() throws Exception {
        MatchFragment hot = shownList(openMatches(open(MainActivity.class, null), "0"));
        // The header and progress views are captured before the pull so the lambdas below can
        // watch them while the request is pending.
        TextView header = hot.matchDate;
        View progress = hot.progressbar;
        String loading = hot.getString(R.string.match_loading);
        // Pending work from the first load is settled before the proxy port changes, so only the
        // pull-down request meets the silent socket.
        settle();
        // the earlier days are asked of a port that takes the connection and never answers, then closes
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port; writing it to http.proxyPort aims the
            // earlier-days request at this socket.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            pullDown(hot);
            // While the request hangs, the header shows the loading text and the progress bar is
            // visible.
            await(() -> loading.equals(header.getText().toString()) && progress.getVisibility() == View.VISIBLE);
        }
        // Closing the socket at the end of the try block makes the request fail. The bar then goes
        // away and the header falls back to yesterday, the first day already loaded.
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(days(-1, -1).get(0), header.getText().toString());

        // With the port pointed back at the backend, a second pull succeeds and adds the same
        // three earlier days as in the first test.
        System.setProperty("http.proxyPort", String.valueOf(backend.server().getPort()));
        pullDown(hot);
        await(() -> days(hot).size() == 6);
        assertEquals(days(-4, 1), days(hot));
    }

    @Test
    public void aMatchWithNeitherTimeHasAnEmptyClock() {
        // A bean with neither time set must give an empty string, not null.
        assertEquals("", new MatchBean().getMatchClock());
    }

    @Test
    public void theChosenGameTypeGivesPagedGameTabsAndIsKept() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        Fragment pager = openMatches(main, "0");
        // Draining the looper inside actionView makes the toolbar's action view exist before the
        // game button is tapped; the tab titles change to the game titles once they load.
        actionView(main, R.id.game).performClick();
        await(() -> tabTitles(pager).equals(Arrays.asList("热门", "DOTA2", "英雄联盟")));
        MatchFragment hot = shownList(pager);
        // Game lists come in pages of 20, and each row's status label starts with "BO".
        assertEquals(20, hot.getAdapterItems().size());
        assertTrue(((TextView) row(hot, 0).findViewById(R.id.matchStatusName)).getText().toString().startsWith("BO"));
        MatchBean first = hot.getAdapterItems().get(0);

        // A pull-down puts 20 rows on top, so the former first row moves to index 20. Scrolling to
        // index 40 then appends 20 more, making 60.
        pullDown(hot);
        await(() -> hot.getAdapterItems().size() == 40);
        assertEquals(first, hot.getAdapterItems().get(20));
        hot.getRefreshView().scrollToPosition(40);
        await(() -> hot.getAdapterItems().size() == 60);

        // kept for the next start; football again, with the quiz hidden, has no betting tab
        Fragment again = openMatches(open(MainActivity.class, null), null);
        assertEquals(Arrays.asList("热门", "DOTA2", "英雄联盟"), tabTitles(again));
        // Switching back to football with the setting unset leaves only two tabs and no betting
        // tab.
        actionView((MainActivity) again.getActivity(), R.id.footaball).performClick();
        await(() -> tabTitles(again).equals(Arrays.asList("热门", "关注")));
    }

    @Test
    public void aLoggedInUserFollowsAndUnfollowsFromRowsAndTheFollowedTabListsExactlyThose() throws Exception {
        // Logging in before the main activity opens means the ids fetched on entering the match
        // tab are this user's five followed matches.
        login("alice");
        Fragment pager = openMatches(open(MainActivity.class, null), "0");
        assertEquals(5, StaticData.getAttentionMatchIds().size());
        MatchFragment hot = shownList(pager);
        // Row icons follow the id list: 900117 is in it, 900118 is not.
        assertEquals(R.drawable.ic_attention_p, attentionIcon(row(hot, 900117)));
        assertEquals(R.drawable.ic_attention_n, attentionIcon(row(hot, 900118)));

        // Following 900118 raises the count from 5 to 6, shows the success toast and switches its
        // icon to the followed drawable.
        toggleFollow(hot, 900118);
        assertEquals(6, StaticData.getAttentionMatchIds().size());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_attention_p, attentionIcon(row(hot, 900118)));

        ((TabLayout) pager.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The followed tab must list those six matches. Both sides are sorted first because only
        // the set of ids is compared, not the order.
        MatchFragment followed = shownList(pager);
        await(() -> mids(followed).size() == 6);
        assertEquals(Arrays.asList(900103, 900107, 900111, 900201, 900117, 900118).stream().sorted().toList(),
                mids(followed).stream().sorted().toList());

        // Unfollowing from the followed tab removes both the row and the id, so both counts drop
        // to 5.
        toggleFollow(followed, 900107);
        assertEquals(5, mids(followed).size());
        assertEquals(5, StaticData.getAttentionMatchIds().size());
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertTrue(!mids(followed).contains(900107) && !StaticData.getAttentionMatchIds().contains(900107));

        // back to 热门 and to 关注 again: each followed match once, every time
        TabLayout tabs = pager.getView().findViewById(R.id.tabLayout);
        // Switching away and back three times checks that the followed list is rebuilt rather than
        // appended to; each pass must show exactly 5 rows.
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(0).select();
            tabs.getTabAt(2).select();
            settle();
            assertEquals(5, mids(shownList(pager)).size());
        }
    }

    @Test
    public void withNoFollowedMatchTheIdsAreEmptyAndTheFollowedTabIsEmpty() throws Exception {
        // This user follows nothing, so the fetched id list is empty from the start.
        login("carol");
        Fragment pager = openMatches(open(MainActivity.class, null), "0");
        MatchFragment hot = shownList(pager);
        assertTrue(StaticData.getAttentionMatchIds().isEmpty());
        // Following and then unfollowing the same match returns the list to empty. The followed
        // tab then shows its empty layout with the no-match text.
        toggleFollow(hot, 900118);
        assertEquals(Arrays.asList(900118), StaticData.getAttentionMatchIds());
        toggleFollow(hot, 900118);
        assertTrue(StaticData.getAttentionMatchIds().isEmpty());

        ((TabLayout) pager.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        MatchFragment followed = shownList(pager);
        assertTrue(followed.getAdapterItems().isEmpty());
        assertEquals(View.VISIBLE, followed.getView().findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("暂无比赛", ((TextView) followed.getView().findViewById(R.id.txtLoadEmpty)).getText().toString());
    }

    @Test
    public void aUserNotLoggedInIsSentToLogInWhenFollowing() throws Exception {
        // No login here, so a tap on follow starts LoginActivity and the icon stays in the
        // not-followed state.
        MainActivity main = open(MainActivity.class, null);
        MatchFragment hot = shownList(openMatches(main, "0"));
        row(hot, 900118).findViewById(R.id.attentionMatch).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.ic_attention_n, attentionIcon(row(hot, 900118)));
    }

    @Test
    public void theDataScreenGroupsLeaguesAndOpensLeaguePagesAndACountrysFullGrid() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        openMatches(main, "0");
        // The data action starts a container activity; the test opens it from the Intent that the
        // main shadow recorded.
        actionView(main, R.id.data).performClick();
        MyFragmentContainerActivity data = open(MyFragmentContainerActivity.class, shadowOf(main).getNextStartedActivity());
        GridView grid = data.findViewById(R.id.grid);
        await(() -> grid.getCount() > 0);
        // Only the first six grid entries are checked for the default grouping.
        assertEquals(Arrays.asList("英超", "足总杯", "西甲", "德甲", "中超", "欧冠"), leagues(grid).subList(0, 6));

        // The europe group replaces the grid with nine entries; the one at position 5 opens a
        // country's full list.
        data.findViewById(R.id.europe).performClick();
        assertEquals(Arrays.asList("英超", "英冠", "英甲", "英乙", "足总杯", "更多", "西甲", "西乙", "德甲"), leagues(grid));

        // Item 0 opens that league's page, which has its title, five tabs and a first web page
        // whose URL carries the league's query values.
        grid.performItemClick(null, 0, 0);
        Activity league = open(MyFragmentContainerActivity.class, shadowOf(data).getNextStartedActivity());
        assertEquals("英超", league.getTitle().toString());
        Fragment leaguePager = fragment(league);
        assertEquals(Arrays.asList("积分榜", "射手榜", "赛程", "统计", "之最"), tabTitles(leaguePager));
        assertTrue(page(leaguePager).getArguments().getString(WebViewFragment.KEY_URL)
                .contains("/html/football/league/integral.html?fn=1401&lid=36&"));

        // Position 5 opens a list screen with that country's eight leagues, more than the grid
        // showed.
        grid.performItemClick(null, 5, 5);
        Activity more = open(MyFragmentContainerActivity.class, shadowOf(data).getNextStartedActivity());
        assertEquals("英格兰联赛", more.getTitle().toString());
        AdapterView<?> list = more.findViewById(R.id.listview);
        assertEquals(Arrays.asList("英超", "英冠", "英甲", "英乙", "足总杯", "联赛杯", "社区盾", "英议联"), leagues(list));
    }

    @Test
    public void matchDetailShowsTheHeaderTabsAndLiveListPlaysVideoAndOpensWebLinks() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        MatchFragment hot = shownList(openMatches(main, "0"));
        // A tap on the row of 900201 starts the detail screen for that match.
        row(hot, 900201).performClick();
        MatchDetailActivity detail = open(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity());
        // Waiting for the host name ensures the detail has loaded before the score layout and
        // league line are checked.
        await(() -> "曼联".equals(text(detail, R.id.hostName)));
        assertEquals("利物浦", text(detail, R.id.guestName));
        assertEquals("0", text(detail, R.id.hostScore));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scoreLayout).getVisibility());
        assertTrue(text(detail, R.id.leagueName).endsWith("\n英超"));
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // The detail has six tabs with the live tab selected, and the video-live menu item becomes
        // visible once loading ends.
        assertEquals(6, tabs.getTabCount());
        assertEquals("直播", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        await(() -> detail.getToolbar().getMenu().findItem(R.id.videoLive).isVisible());

        String video = "http://sports.sportsapp.example/video/900201.mp4";
        // ShadowMediaPlayer plays only data sources with registered media info; here it is 60000
        // ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyJCVideoStandard player = detail.findViewById(R.id.jCVideoPlayerStandard);
        chooseLive(detail, "视频直播");
        await(() -> player.getState() == MyJCVideoStandard.CURRENT_STATE_PLAYING);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(detail.getToolbar().getMenu().findItem(R.id.exit).isVisible());

        // Here the home item closes the player instead of finishing the activity. The player hides
        // and pauses, and the shared media player stops.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(MyJCVideoStandard.CURRENT_STATE_PAUSE, player.getState());
        assertTrue(!JCMediaManager.instance().mediaPlayer.isPlaying() && !detail.isFinishing());

        // The text-live source opens a web screen whose URL ends with the match id 900201.
        chooseLive(detail, "文字直播");
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewFragmentActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(String.valueOf(fragment(open(WebViewFragmentActivity.class, web)).getArguments().get(WebViewFragment.KEY_URL))
                .endsWith("event.html?fn=1105&mid=900201"));
    }

    @Test
    public void withTheAnalysisTabHiddenALiveMatchOpensOnTheLiveTab() throws Exception {
        // Storing the app's channel under SPORTS_FX_HIDE hides the analysis tab, leaving five tabs
        // with the live tab selected.
        ActivityHelper.putShareData(Constants.SPORTS_FX_HIDE, CMUtil.getUmengChannel());
        MainActivity main = open(MainActivity.class, null);
        row(shownList(openMatches(main, "0")), 900201).performClick();
        MatchDetailActivity detail = open(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity());
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(detail.getString(R.string.live), tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    // ------------------------------------------------------------------ helpers

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup runs the activity through its start-up lifecycle up to resume. Inserting at index
        // 0 keeps teardown newest first.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    /**
     * The match tab of the main screen, SPORTS_HIDE stored as given (null: unset, the quiz hidden),
     * once the followed ids it fetches have come.
     */
    private static Fragment openMatches(MainActivity main, String sportsHide) throws Exception {
        ActivityHelper.putShareData(Constants.SPORTS_HIDE, sportsHide);
        // The current list object is kept so the wait ends only when StaticData holds a different
        // object; the != compares identity, so a fetch that stores an equal list still counts.
        List<Integer> ids = StaticData.getAttentionMatchIds();
        ((BottomNavigationBar) main.findViewById(R.id.bottomNavigation)).selectTab(1, true);
        await(() -> StaticData.getAttentionMatchIds() != ids);
        // The tab's fragment is found by the tag the activity gives it: the prefix plus the match
        // title string.
        return main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.match));
    }

    private static View actionView(MainActivity main, int id) {
        // The looper is drained first so the toolbar menu and its action view exist before the
        // item is looked up.
        idle();
        return main.getToolbar().getMenu().findItem(R.id.matchTypeTab).getActionView().findViewById(id);
    }

    private static List<String> tabTitles(Fragment pager) {
        TabLayout tabs = pager.getView().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    private static Fragment page(Fragment pager) {
        // Draining lets the pager settle on the selected tab before its adapter is asked for the
        // current fragment.
        idle();
        return ((TabsPagerAdapter) ((ViewPager) pager.getView().findViewById(R.id.viewPager)).getAdapter()).getCurrentFragment();
    }

    /** The list of the pager's shown tab, once its first load has ended. */
    private static MatchFragment shownList(Fragment pager) throws Exception {
        MatchFragment list = (MatchFragment) page(pager);
        // The wait ends when the loading layout is hidden and there are either rows or a visible
        // empty layout, so an empty first load also ends it.
        await(() -> list.getView().findViewById(R.id.layoutLoading).getVisibility() != View.VISIBLE
                && (!list.getAdapterItems().isEmpty() || list.getView().findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE));
        return list;
    }

    /** The days the list's rows head with, in order. */
    private static List<String> days(MatchFragment list) {
        List<String> days = new ArrayList<>();
        // Only rows with a non-empty date are counted, so each day appears once, at the row that
        // heads it.
        for (MatchBean m : list.getAdapterItems()) if (!m.getMatchDate().isEmpty()) days.add(m.getMatchDate());
        return days;
    }

    private static List<String> days(int from, int to) {
        List<String> days = new ArrayList<>();
        // Both bounds are inclusive, and LocalDate.toString gives ISO yyyy-MM-dd; for example
        // days(-1, 1) is yesterday, today and tomorrow.
        for (int d = from; d <= to; d++) days.add(LocalDate.now().plusDays(d).toString());
        return days;
    }

    private static List<Integer> mids(MatchFragment list) {
        List<Integer> mids = new ArrayList<>();
        for (MatchBean m : list.getAdapterItems()) mids.add(m.getMid());
        return mids;
    }

    /** The row of this match (or at this index), scrolled into view. */
    private static View row(MatchFragment list, int midOrIndex) {
        // Values above 1000 are taken as match ids, for example 900118, and mapped to their
        // adapter index; small values such as 0 are used as indexes directly.
        int i = midOrIndex > 1000 ? mids(list).indexOf(midOrIndex) : midOrIndex;
        list.getRefreshView().scrollToPosition(i);
        // Scrolling and then draining the looper binds a view holder at that position before it is
        // fetched.
        idle();
        return list.getRefreshView().findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the row's follow button and waits for the followed ids fetched after the server's answer. */
    private static void toggleFollow(MatchFragment list, int mid) throws Exception {
        // The wait compares list identity, so it ends once a new list object has been stored after
        // the server answered.
        List<Integer> ids = StaticData.getAttentionMatchIds();
        row(list, mid).findViewById(R.id.attentionMatch).performClick();
        await(() -> StaticData.getAttentionMatchIds() != ids);
    }

    private static int attentionIcon(View row) {
        // The shadow drawable reports the resource it was created from, which tells the followed
        // icon from the not-followed one.
        return shadowOf(((ImageView) row.findViewById(R.id.attentionMatch)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> leagues(AdapterView<?> grid) {
        List<String> names = new ArrayList<>();
        // Each grid item is a LeagueModel, and its short name is what the assertions compare.
        for (int i = 0; i < grid.getCount(); i++) names.add(((LeagueModel) grid.getItemAtPosition(i)).getSname());
        return names;
    }

    /** Opens the live menu and taps the source with this label. */
    private static void chooseLive(MatchDetailActivity detail, String source) {
        shadowOf(detail).clickMenuItem(R.id.videoLive);
        idle();
        // The live menu opens a dialog, and the first GridView found in its window holds the
        // sources.
        GridView grid = (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof GridView).get(0);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item view is built from the adapter with no convert view, so labels can be read
            // even for items that are not laid out; the match is clicked by position.
            View item = grid.getAdapter().getView(i, null, grid);
            if (source.equals(((TextView) item.findViewById(android.R.id.text1)).getText().toString())) grid.performItemClick(item, i, i);
        }
        idle();
    }

    /** Drags the list down from its top. */
    private static void pullDown(MatchFragment list) {
        RecyclerView view = list.getRefreshView();
        // Starting at position 0 makes the drag begin at the list's top.
        view.scrollToPosition(0);
        idle();
        long t = SystemClock.uptimeMillis();
        // Down at y 100, a move to y 300 after 500 ms and up there after 1000 ms give a 200-pixel
        // downward drag, which should start a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks and the main looper (50 ms of its clock a step) run until done holds. */
    private static void await(BooleanSupplier done) throws Exception {
        // Delegates to the shared MainScreen.await with this file's 50 ms step; the news tests use
        // 100 ms.
        MainScreen.await(250, Duration.ofMillis(50), done);
    }
}
