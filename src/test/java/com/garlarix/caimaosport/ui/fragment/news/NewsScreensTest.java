/*
 * Exercises the news tab, the channel editor, news detail and the comment screens under
 * Robolectric, driving them with synthetic touches and reading their views and adapters. Before
 * each test the channel list fetched through SDK is saved as the user's channels and the start
 * time is taken; after each test the NewsReadCache singleton is cleared by reflection so read
 * marks do not carry over. Tests find the news pager in main by tag, take its current NewsFragment
 * and wait with await while background loads and the main looper run. Screens the app starts are
 * opened from the Intents its shadows record, and their results are handed back with
 * receiveResult. idle moves the looper clock 600 ms, so delayed callbacks such as long presses
 * fire.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.text;
import static com.garlarix.caimaosport.MainScreen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.MainScreen;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.NewsGategoryItem;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.support.util.NewsReadCache;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.news.view.LargeImgNewsItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.OneOrNoneImgNewsItemView;
import com.garlarix.caimaosport.ui.fragment.news.view.ThreeImgNewsItemView;

import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.adapter.TabsPagerAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The news screens against the replacement backend: channels and lists, channel editing, news detail, comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    /**
     * The rule supplies the backend, and values fetched through sdk below are used as the expected
     * data for the screens.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final SDK sdk = SDK.newInstance();

    /** Taken just after the server started; its news 5064 is published a minute after that start. */
    private long serverStarted;

    /**
     * Each test sets this before newsPager, openEditor or returnFrom run, since all three read it.
     */
    private MainActivity main;

    /** The Intent that opened the channel editor last. */
    private Intent editorRequest;

    @Before
    public void storeCategories() throws Exception {
        // Taken first, so the one-minute wait in the paging test measures from as close to the
        // server's start as possible.
        serverStarted = System.currentTimeMillis();
        // The items array of the channel answer is saved as the user's channels, which gives the
        // news pager its five tabs.
        ConfigUtil.saveMyNewsCategory(JSON.parseObject(sdk.getNewsCategory()).getString("items"));
    }

    @After
    public void forgetReadNews() throws Exception {
        // NewsReadCache keeps a static instance. Setting that private field to null makes the next
        // test start with a fresh cache, so news read here does not show as read there.
        Field instance = NewsReadCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void tabsPerCategoryListPagesBothWaysShowsEveryKindMarksReadAndOpensTopics() throws Exception {
        // The controller is kept so the activity can be paused and resumed after a news item is
        // opened.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Fragment pager = newsPager();
        TabLayout tabs = pager.getView().findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("足球", tabs.getTabAt(1).getText());
        NewsFragment list = shownList(pager);
        RecyclerView rv = list.getRefreshView();
        // banner and matches head the list, then 20 news of the recommended category and the footer
        await(() -> rv.getAdapter().getItemCount() == 23);
        // row scrolls and drains so the holder is bound. The banner's first child is the slide
        // ViewPager, which has five slides.
        View banner = row(rv, 0).itemView;
        assertEquals("中超第10轮：上海海港对阵山东泰山", text(banner, R.id.text));
        ViewPager slides = (ViewPager) ((ViewGroup) banner.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(5, slides.getAdapter().getCount());
        // The expected host name is fetched through sdk from the same endpoint, so the match row's
        // first cell must show the first recommended match.
        String host = JSON.parseObject(sdk.getRecommendMatch(2)).getJSONArray("list").getJSONObject(0).getString("hostName");
        assertEquals(host, text(row(rv, 1).itemView.findViewById(R.id.matchLayout1), R.id.hostName));
        // Positions 2, 7 and 20 must use the three item view kinds: none or one image, three
        // images, and large image.
        assertTrue(row(rv, 2) instanceof OneOrNoneImgNewsItemView);
        assertTrue(row(rv, 7) instanceof ThreeImgNewsItemView);
        assertTrue(row(rv, 20) instanceof LargeImgNewsItemView);

        // Adapter position 20 is news index 18, because the banner and the match row come before
        // the news; its id is 5045.
        assertEquals(5045, list.getAdapterItems().get(18).getId());
        row(rv, 20).itemView.performClick();
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming redraws the list, so the opened news at 20 turns gray while the
        // unread one at 21 stays black.
        controller.pause().resume();
        assertEquals(main.getResources().getColor(R.color.textGray), titleColor(rv, 20));
        assertEquals(main.getResources().getColor(R.color.textBlack), titleColor(rv, 21));

        // the special topic 5046 lists its 26 news by page
        row(rv, 19).itemView.performClick();
        // The topic screen opens from the Intent recorded for the click at position 19, and its
        // list is the container's fragment.
        MyFragmentContainerActivity topic = Robolectric.buildActivity(MyFragmentContainerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        NewsFragment topicList = (NewsFragment) topic.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(topic.getString(R.string.special_topic), topic.getSupportActionBar().getTitle());
        // Topic pages hold 20 news. Scrolling to 20 loads the last 6 of the 26, and the footer
        // then reports the end.
        await(() -> topicList.getAdapterItems().size() == 20);
        topicList.getRefreshView().scrollToPosition(20);
        await(() -> topicList.getAdapterItems().size() == 26);
        assertEquals(APagingFragment.FOOTER_END, topicList.getFooterState());

        // scrolling to the end loads older news (maxId)
        rv.scrollToPosition(22);
        // Reaching the footer at 22 loads 20 older news, 40 in all, with id 5024 the oldest.
        await(() -> list.getAdapterItems().size() == 40);
        assertEquals(5024, list.getAdapterItems().get(39).getId());
        await(() -> {
            // Each poll scrolls to the current last item, so pages keep loading until the footer
            // reports the end.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return list.getFooterState() == APagingFragment.FOOTER_END;
        });
        // The count is kept to check that the pull-down adds exactly one news item.
        int all = list.getAdapterItems().size();

        // pulling down brings newer news (sinceId) once the server has one; paging stays ended
        while (System.currentTimeMillis() < serverStarted + 61000) Thread.sleep(200);
        // onRefresh is called directly instead of by a touch. The new item goes in at index 0 and
        // the footer keeps its ended state.
        list.onRefresh();
        await(() -> list.getAdapterItems().size() == all + 1);
        assertEquals(5064, list.getAdapterItems().get(0).getId());
        assertEquals(APagingFragment.FOOTER_END, list.getFooterState());
    }

    @Test
    public void editedChannelsAreStoredAndBecomeTheTabs() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment pager = newsPager();
        // openEditor keeps the Intent in editorRequest so returnFrom can hand the result back.
        MyFragmentContainerActivity edit = openEditor(pager);
        RecyclerView mine = edit.findViewById(R.id.myNewsCategories), more = edit.findViewById(R.id.moreNewsCategories);
        // All five stored channels are in mine and none are in the more list.
        assertEquals(5, mine.getAdapter().getItemCount());
        assertEquals(0, more.getAdapter().getItemCount());
        // the selected channel has its own colour; each row recolours its own background
        assertEquals(edit.getResources().getColor(R.color.colorPrimary), background(mine.getChildAt(0)));
        assertEquals(edit.getResources().getColor(R.color.gray_bg), background(mine.getChildAt(1)));

        // a long press starts editing; "推荐" cannot be deleted
        longPress(mine, mine.getChildAt(2));
        // Edit mode shows the complete button and hides the delete icon of the first channel.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.completeEdit).getVisibility());
        assertEquals(View.INVISIBLE, mine.getChildAt(0).findViewById(R.id.deleteMyNewsCategory).getVisibility());
        // Deleting position 2 moves that channel to the more list, where it is the first entry.
        tap(mine, mine.getChildAt(2).findViewById(R.id.deleteMyNewsCategory));
        assertEquals(4, mine.getAdapter().getItemCount());
        assertEquals("英超", text(more.getChildAt(0), R.id.newsCategory));

        // "中超" dragged to the second place; nothing is dropped onto "推荐"
        drag(mine, 3, 1);
        drag(mine, 1, 0);
        // Tapping the more entry moves it back to the end of mine, so more is empty again.
        tap(more, more.getChildAt(0));
        assertEquals(0, more.getAdapter().getItemCount());
        // Completing and then closing with the arrow finishes the editor and saves both lists:
        // more as an empty JSON array and mine in the new order.
        edit.findViewById(R.id.completeEdit).performClick();
        edit.findViewById(R.id.newsCategoriesCloseArrowUp).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("[]", ConfigUtil.getMoreNewsCategory());
        assertEquals("推荐,中超,足球,电竞,英超", JSON.parseArray(ConfigUtil.getMyNewsCategory(), NewsGategoryItem.class)
                .stream().map(NewsGategoryItem::getSortName).collect(Collectors.joining(",")));

        // The tabs change only once the editor's result reaches the main activity.
        returnFrom(edit);
        TabLayout tabs = pager.getView().findViewById(R.id.tabLayout);
        assertEquals("推荐,中超,足球,电竞,英超", titles(tabs));

        // leaving by a tap on a channel keeps the edits too, with that channel selected
        edit = openEditor(pager);
        // In a fresh editor, position 4 is deleted, then a tap on position 2 closes the editor and
        // selects that channel.
        RecyclerView mine2 = edit.findViewById(R.id.myNewsCategories);
        longPress(mine2, mine2.getChildAt(2));
        tap(mine2, mine2.getChildAt(4).findViewById(R.id.deleteMyNewsCategory));
        tap(mine2, mine2.getChildAt(2));
        assertTrue(edit.isFinishing());
        returnFrom(edit);
        // The deleted channel is back in more, leaving four tabs.
        assertTrue(ConfigUtil.getMoreNewsCategory().contains("英超"));
        assertEquals(4, tabs.getTabCount());
        assertEquals("足球", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        // deleting "中超" before the selected "足球", then closing with the arrow, keeps "足球" selected
        edit = openEditor(pager);
        RecyclerView mine3 = edit.findViewById(R.id.myNewsCategories);
        // Deleting index 1, ahead of the selected channel, lowers that channel's index by one, yet
        // the same channel must stay selected.
        longPress(mine3, mine3.getChildAt(2));
        tap(mine3, mine3.getChildAt(1).findViewById(R.id.deleteMyNewsCategory));
        edit.findViewById(R.id.completeEdit).performClick();
        edit.findViewById(R.id.newsCategoriesCloseArrowUp).performClick();
        returnFrom(edit);
        assertEquals("推荐,足球,电竞", titles(tabs));
        assertEquals("足球", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void newsDetailLikesOnceCountsCommentsHidesItsBarAndGivesTheNewsBack() throws Exception {
        // The user logs in first so that likes and comments are accepted.
        login("alice");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFragment list = shownList(newsPager());
        RecyclerView rv = list.getRefreshView();
        await(() -> rv.getAdapter().getItemCount() == 23);
        // Position 20 holds news 5045, and the detail's web view must load that news's detail URL.
        row(rv, 20).itemView.performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, request).setup();
        NewsDetailActivity detail = controller.get();
        View web = detail.findViewById(R.id.webView);
        assertEquals(SDK.getNewsDetailUrl(5045), shadowOf((WebView) web).getLastLoadedUrl());
        TextView comments = detail.findViewById(R.id.commentNum), likes = detail.findViewById(R.id.likeNum);
        // The comment count text appears after the detail loads, while the like count starts
        // empty.
        await(() -> "评论 23".equals(comments.getText().toString()));
        assertEquals("", likes.getText().toString());
        // The first like gives the success toast and a count of 1; the second gives an
        // already-liked toast and the count stays 1.
        likes.performClick();
        await(toast(detail.getString(R.string.like_success)));
        assertEquals("1", likes.getText().toString());
        // Draining between the taps lets the first like's update settle.
        idle();
        likes.performClick();
        await(toast("您已经赞过了"));
        assertEquals("1", likes.getText().toString());

        View bar = detail.findViewById(R.id.bottomLayout);
        long now = SystemClock.uptimeMillis();
        // A touch down on the web view hides the bottom bar, and lifting the finger shows it
        // again.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, bar.getVisibility());
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Sending a comment raises the count from 23 to 24.
        send(detail, "好文章");
        await(() -> "评论 24".equals(comments.getText().toString()));
        // The detail's result goes back to main, which updates the news at index 18 to 24
        // comments.
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(24, list.getAdapterItems().get(18).getPostNum());
        controller.destroy();
    }

    @Test
    public void commentsListHotAndNewPageSendReplyAndLikeOnce() throws Exception {
        login("alice");
        // openDetail builds the detail straight from a bean, with no list screen in between.
        ActivityController<NewsDetailActivity> detail = openDetail();
        detail.get().findViewById(R.id.commentNum).performClick();
        ActivityController<MyFragmentContainerActivity> controller = Robolectric.buildActivity(MyFragmentContainerActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        MyFragmentContainerActivity screen = controller.get();
        Fragment box = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The comment list is a child fragment of the container's fragment, found by its tag.
        NewsCommentFragment list = (NewsCommentFragment) box.getChildFragmentManager().findFragmentByTag("NewsCommentFragment");
        RecyclerView rv = list.getRefreshView();
        // 5 liked comments as hot ones, then the newest 20 of 23
        await(() -> list.getAdapterItems().size() == 25);
        // items is the adapter's list, and later assertions read it after the inserts.
        List<AbsComment> items = list.getAdapterItems();
        // Section headers carry the tip: row 0 heads the 5 hot comments and row 5 heads all 23.
        assertEquals("热门评论(5)", text(row(rv, 0).itemView, R.id.tip));
        assertEquals("全部评论(23)", text(row(rv, 5).itemView, R.id.tip));
        assertEquals(805, items.get(0).getId());
        assertEquals(823, items.get(5).getId());
        // Scrolling to 25 loads the last 3 of the 23, giving 28 items and an ended footer.
        rv.scrollToPosition(25);
        await(() -> list.getAdapterItems().size() == 28);
        assertEquals(APagingFragment.FOOTER_END, list.getFooterState());

        // a sent comment heads the new ones, with its computed time
        send(screen, "说得好");
        // The sent comment goes in at index 5, heading the new ones, and the all-comments count
        // becomes 24.
        await(() -> list.getAdapterItems().size() == 29);
        View sent = row(rv, 5).itemView;
        assertEquals("说得好", text(sent, R.id.content));
        assertEquals("全部评论(24)", text(sent, R.id.tip));
        assertEquals("刚刚", text(sent, R.id.time));

        // reply to 823 through the row's menu
        idle();
        // Row 6 now holds 823; clicking it opens a popup whose first entry is reply.
        row(rv, 6).itemView.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(screen.getString(R.string.reply), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The reply screen opens from the recorded Intent. Sending finishes it, and its result
        // goes back to the comment screen.
        MyFragmentContainerActivity reply = Robolectric.buildActivity(MyFragmentContainerActivity.class, request).setup().get();
        ((EditText) reply.findViewById(R.id.commentEt)).setText("同意");
        reply.findViewById(R.id.send).performClick();
        await(reply::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The reply is inserted at index 5 and shows the content of the comment it answers.
        await(() -> list.getAdapterItems().size() == 30);
        View replied = row(rv, 5).itemView;
        assertEquals("同意", text(replied, R.id.content));
        assertEquals("这场踢得真精彩", text(replied, R.id.replyContent));

        // 822 liked twice counts once
        assertEquals(822, items.get(8).getId());
        row(rv, 8).itemView.findViewById(R.id.likeNum).performClick();
        await(toast(screen.getString(R.string.like_success)));
        idle();
        assertEquals("1", text(row(rv, 8).itemView, R.id.likeNum));
        row(rv, 8).itemView.findViewById(R.id.likeNum).performClick();
        await(toast("您已经赞过了"));
        assertEquals("1", text(row(rv, 8).itemView, R.id.likeNum));

        // a recreated screen keeps one comment list and one send box
        controller.recreate();
        idle();
        List<Fragment> children = MainScreen.<Fragment>fragment(controller.get()).getChildFragmentManager().getFragments();
        assertEquals(1, children.stream().filter(child -> "NewsCommentFragment".equals(child.getTag())).count());
        assertEquals(1, children.stream().filter(child -> "CommentSendFragment".equals(child.getTag())).count());
        controller.destroy();
        detail.destroy();
    }

    @Test
    public void emptyCommentIsRefusedAndALoggedOutUserIsSentToLogIn() throws Exception {
        // The detail is opened without a login.
        ActivityController<NewsDetailActivity> controller = openDetail();
        NewsDetailActivity detail = controller.get();
        // Sending while logged out starts LoginActivity and shows the please-login toast.
        send(detail, "支持");
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(detail.getString(R.string.pls_login_first), ShadowToast.getTextOfLatestToast());

        login("alice");
        idle();
        // After login an empty text is refused with a toast, and no screen is started.
        send(detail, "");
        idle();
        assertEquals(detail.getString(R.string.cannot_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The server still counts 23 comments for 5045, so neither attempt reached it.
        assertEquals(23, JSON.parseObject(sdk.getNewsDetail(5045)).getIntValue("postNum"));
        controller.destroy();
    }

    private ActivityController<NewsDetailActivity> openDetail() throws Exception {
        // The bean is parsed from the detail endpoint and passed under the newsBean extra.
        NewsBean news = JSON.parseObject(sdk.getNewsDetail(5045), NewsBean.class);
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("newsBean", news)).setup();
    }

    private Fragment newsPager() {
        // This is the tag the main activity gives its news fragment.
        return main.getSupportFragmentManager().findFragmentByTag("MainActivity_" + main.getString(R.string.news));
    }

    private static NewsFragment shownList(Fragment pager) {
        ViewPager pages = pager.getView().findViewById(R.id.viewPager);
        // The adapter's current fragment is the tab being shown.
        return (NewsFragment) ((TabsPagerAdapter) pages.getAdapter()).getCurrentFragment();
    }

    /** Types into the send box and taps send. */
    private static void send(Activity screen, String text) {
        EditText input = screen.findViewById(R.id.commentEt);
        input.requestFocus();
        input.setText(text);
        screen.findViewById(R.id.send).performClick();
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        // Scrolling and then draining 600 ms binds a holder at that position before it is looked
        // up.
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static int titleColor(RecyclerView rv, int position) {
        // The current text colour tells read news, shown in gray, from unread news, shown in
        // black.
        return ((TextView) row(rv, position).itemView.findViewById(R.id.newsTitle)).getCurrentTextColor();
    }

    /** Opens the channel editor from the news pager's arrow, as the app starts it. */
    private MyFragmentContainerActivity openEditor(Fragment pager) {
        pager.getView().findViewById(R.id.newsCategoriesArrowDown).performClick();
        // The arrow's click is recorded by the main shadow, and that Intent is kept for
        // returnFrom.
        editorRequest = shadowOf(main).getNextStartedActivity();
        MyFragmentContainerActivity edit = Robolectric.buildActivity(MyFragmentContainerActivity.class, editorRequest).setup().get();
        idle();
        return edit;
    }

    /** Hands the finished editor's result back to the main screen. */
    private void returnFrom(Activity edit) {
        // Passes the editor's result code and data to main as if the editor had returned.
        shadowOf(main).receiveResult(editorRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    private static String titles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        // Titles are joined by commas with none before the first; three tabs give "a,b,c".
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        return titles.toString();
    }

    /** The fill colour of a channel cell. */
    private static int background(View cell) {
        // The cell's background is a GradientDrawable, and its default colour is read.
        return ((GradientDrawable) cell.findViewById(R.id.newsCategory).getBackground()).getColor().getDefaultColor();
    }

    /** A finger held on the view until the long press fires, then lifted. */
    private static void longPress(RecyclerView list, View view) {
        touch(list, view, MotionEvent.ACTION_DOWN);
        // This drain moves the clock 600 ms, past the platform's long-press timeout, so the long
        // press fires before the finger lifts.
        idle();
        touch(list, view, MotionEvent.ACTION_UP);
        idle();
    }

    private static void tap(RecyclerView list, View view) {
        // No drain between down and up, so no long press fires and the pair counts as a tap.
        touch(list, view, MotionEvent.ACTION_DOWN);
        touch(list, view, MotionEvent.ACTION_UP);
        idle();
    }

    /** A finger on the middle of the view, sent to the list. */
    private static void touch(RecyclerView list, View view, int action) {
        // Adding each ancestor's x and y up to the list turns the view's centre into list
        // coordinates; a 100 by 40 child at x 10 inside a cell at x 200 gives x 50 + 10 + 200 =
        // 260.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getX();
            y += v.getY();
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger pressing the cell at {@code from} (in edit mode the drag starts) and moving it just past the cell at {@code to}. */
    private static void drag(RecyclerView list, int from, int to) {
        // The cells come from the layout manager, so both positions must be laid out.
        View cell = list.getLayoutManager().findViewByPosition(from), target = list.getLayoutManager().findViewByPosition(to);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // The target point is a quarter of the target's width in when moving back and three
        // quarters in when moving forward, so the finger passes the target's centre; moving from 3
        // to 1 uses 0.25.
        float tx = target.getLeft() + target.getWidth() * (to < from ? 0.25f : 0.75f), ty = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each a quarter of the way and 20 ms apart, with a drain after each so every
        // move is handled before the next.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + (tx - x) * i / 4, y + (ty - y) * i / 4, 0));
            idle();
        }
        // Lifting at the target point ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, tx, ty, 0));
        idle();
    }

    private static void idle() {
        // 600 ms of looper clock per drain lets delayed callbacks, such as the long press, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lets the background tasks and the main looper (with its clock) run until done holds. */
    private static void await(BooleanSupplier done) throws Exception {
        // 100 ms of looper clock per step, twice the step the match tests use.
        MainScreen.await(250, Duration.ofMillis(100), done);
    }
}
