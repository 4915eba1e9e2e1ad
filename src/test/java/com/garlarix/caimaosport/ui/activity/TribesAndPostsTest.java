/*
 * Robolectric tests drive the tribe, post detail, publishing, user and picture-preview screens
 * against BackendRule's backend. They assert on list contents, drawables, toasts, started intents,
 * and the server state seen through the SDK afterwards. open builds and sets up each activity and
 * records its controller in opened, so a test can pause and resume an earlier screen by index and
 * closeScreens can close them all. Lists are reached through the paging fragment's RecyclerView:
 * scrollTo and layout force rows into existence before row reads them. later advances the clock
 * past the tap debounce between repeated clicks, and the expected counts and ids are those the
 * backend fixtures return.
 */
package com.garlarix.caimaosport.ui.activity;

import static com.garlarix.caimaosport.MainScreen.awaitStill;
import static com.garlarix.caimaosport.MainScreen.login;
import static com.garlarix.caimaosport.MainScreen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.BackendRule;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.WeiboReadCache;
import com.garlarix.caimaosport.ui.activity.base.DetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.publish.PublishWeiboFragment;
import com.garlarix.caimaosport.ui.fragment.webview.CaimaoJSInterface;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboCommentFragment;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboListFragment;

import org.aisen.android.ui.fragment.APagingFragment;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

/** The post screens against the replacement backend: tribe page, post detail, publishing, user page, picture preview. */
@RunWith(RobolectricTestRunner.class)
public class TribesAndPostsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Controllers in opening order; tests refer to screens by index, with 0 being the first screen
     * opened in the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        // Each screen opened in the test is closed here so none carries over into the next test.
        for (ActivityController<?> controller : opened) controller.close();
        EventBus.getDefault().removeAllStickyEvents();
        // WeiboReadCache keeps a static instance, and clearing it through reflection makes the
        // next test start with no posts marked read.
        Field cache = WeiboReadCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void tribePageShowsTheServersHeaderFollowsSortsPagesAndMarksReadPosts() throws Exception {
        login("alice");
        TribeBean linked = new TribeBean();
        linked.setId(11);
        // Only the tribe id is passed; the title asserted next comes from the server's tribe
        // header.
        TribeActivity tribe = open(TribeActivity.class, new Intent().putExtra("tribe", linked));
        awaitStill(() -> posts(tribe) != null && posts(tribe).getAdapterItems().size() == 20);
        assertEquals("曼联", tribe.getSupportActionBar().getTitle());
        // follow_press is the followed state, so the logged-in user follows tribe 11 at the start.
        assertEquals(R.drawable.follow_press, drawableOf(tribe.followOrNotImg));

        // the header's follow icon fades as the head collapses
        assertEquals(255, tribe.followOrNotImg.getImageAlpha());
        ((AppBarLayout) tribe.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // After collapsing without animation, a forced layout pass lets the collapse apply, taking
        // the follow icon's alpha from 255 to 0.
        layout(tribe);
        assertEquals(0, tribe.followOrNotImg.getImageAlpha());

        // unfollowing asks first; following again does not
        tribe.followOrNotImg.performClick();
        // niftyButton1 confirms the unfollow dialog. The SDK then reports level -1 for tribe 11,
        // and level 0 after following again, which needs no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.niftyButton1).performClick();
        awaitStill(() -> drawableOf(tribe.followOrNotImg) == R.drawable.follow_normal);
        assertEquals(-1, JSON.parseObject(SDK.newInstance().getTribeInfo(11)).getIntValue("level"));
        // Without the debounce wait, the second click on the same icon could be ignored.
        later();
        tribe.followOrNotImg.performClick();
        awaitStill(() -> drawableOf(tribe.followOrNotImg) == R.drawable.follow_press);
        assertEquals(0, JSON.parseObject(SDK.newInstance().getTribeInfo(11)).getIntValue("level"));

        // the second page comes when the list reaches its end
        WeiboListFragment list = posts(tribe);
        // Scrolling to position 20, just past the first page of 20, makes the list load the second
        // page, bringing the total to 28.
        scrollTo(list, 20);
        awaitStill(() -> list.getAdapterItems().size() == 28);

        // newest first after the on-top post; then by comments and favourites
        assertEquals(727, list.getAdapterItems().get(2).getId());
        tribe.sortWeiboImg.performClick();
        awaitStill(() -> list.getAdapterItems().size() == 20);
        assertEquals(R.drawable.sort_by_hot, drawableOf(tribe.sortWeiboImg));
        assertEquals("[704, 728, 705, 701]", ids(list.getAdapterItems().subList(0, 4)));

        // a read post turns grey when the list shows again
        WeiboBean read = list.getAdapterItems().get(1);
        // Clicking row 1 opens WeiboDetailActivity with that post. Pausing and resuming the tribe
        // screen (index 0) redraws the rows, so only the read row shows textGray.
        row(list, 1).performClick();
        Intent detail = shadowOf(tribe).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(read.getId(), ((WeiboBean) detail.getSerializableExtra("weiboBean")).getId());
        opened.get(0).pause().resume();
        int grey = ContextCompat.getColor(tribe, R.color.textGray);
        assertEquals(grey, ((TextView) row(list, 1).findViewById(R.id.title)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) row(list, 0).findViewById(R.id.title)).getCurrentTextColor());

        // the author's head opens the author's page; the tribe's own list names no tribe
        row(list, 1).findViewById(R.id.headIcon).performClick();
        // The head icon passes the post's userId to the started activity.
        assertEquals(read.getUserId(), shadowOf(tribe).getNextStartedActivity().getIntExtra("userId", 0));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tribeName).getVisibility());
    }

    @Test
    public void postDetailLoadsTheSignedPageThenListsPagesSendsRepliesAndLikesCommentsOnce() throws Exception {
        login("alice");
        WeiboBean post = new WeiboBean();
        post.setId(728);
        post.setGroupName("曼联");
        WeiboDetailActivity detail = open(WeiboDetailActivity.class, new Intent().putExtra("weiboBean", post));
        assertEquals("曼联", detail.getSupportActionBar().getTitle());
        WebView page = detail.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The content URL carries the post id and the user token, and it ends in a sign of exactly
        // 32 hex digits, which the $ anchor in the pattern enforces.
        assertTrue(url, url.startsWith("https://sports.sportsapp.example/plugin/sns/content.jsp?id=728&"));
        assertTrue(url, url.contains("&userToken=" + AppApplication.instance().getUserToken()) && url.matches(".*&sign=[0-9a-fA-F]{32}$"));

        // the comments come once the page has loaded: 5 hot ones, then 20 of 22, then the rest
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // The shadow WebView loads nothing, so onPageFinished is called by hand; idling 600 ms
        // lets the comment load it starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WeiboCommentFragment comments = (WeiboCommentFragment) detail.getSupportFragmentManager().findFragmentByTag(DetailActivity.TAG_COMMENT);
        // The 25 rows are 5 hot comments plus 20 of the 22 others, with section tips on rows 0 and
        // 5. Scrolling to row 25 fetches the last 2, making 27.
        awaitStill(() -> comments.getAdapterItems().size() == 25);
        assertEquals("热门评论(5)", comments.getAdapterItems().get(0).getTip());
        assertEquals("全部评论(22)", comments.getAdapterItems().get(5).getTip());
        scrollTo(comments, 25);
        awaitStill(() -> comments.getAdapterItems().size() == 27);

        // send a comment from the box under the page
        ((EditText) detail.findViewById(R.id.commentEt)).setText("主场必胜");
        // Sending reloads the list to 25 rows, with the new comment first under "all" at row 5 and
        // the total raised from 22 to 23.
        detail.findViewById(R.id.send).performClick();
        awaitStill(() -> comments.getAdapterItems().size() == 25);
        assertEquals("主场必胜", comments.getAdapterItems().get(5).getContent());
        assertEquals("全部评论(23)", comments.getAdapterItems().get(5).getTip());
        assertEquals(detail.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());

        // reply to it through the row's menu
        row(comments, 5).performClick();
        // Clicking a row pops up a menu whose reply item starts the reply screen for a result.
        // That result is passed back to detail by hand with the reply screen's own result code.
        action(detail.getString(R.string.reply)).performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity reply = open(MyFragmentContainerActivity.class, replyIntent);
        ((EditText) reply.findViewById(R.id.commentEt)).setText("同意");
        reply.findViewById(R.id.send).performClick();
        awaitStill(reply::isFinishing);
        shadowOf(detail).receiveResult(replyIntent, shadowOf(reply).getResultCode(), null);
        awaitStill(() -> "同意".equals(comments.getAdapterItems().get(5).getContent()));
        View replied = row(comments, 5);
        // The reply row shows who replied and quotes the comment it answers.
        assertEquals("alice", ((TextView) replied.findViewById(R.id.replyName)).getText().toString());
        assertEquals("主场必胜", ((TextView) replied.findViewById(R.id.replyContent)).getText().toString());

        // a like counts once, from the menu or the row's thumb
        later();
        // Liking from the menu sets upNum to 1. Tapping the thumb afterwards only shows the
        // already-liked toast and leaves upNum at 1.
        row(comments, 7).performClick();
        action(detail.getString(R.string.like)).performClick();
        awaitStill(() -> comments.getAdapterItems().get(7).getUpNum() == 1);
        TextView likes = row(comments, 7).findViewById(R.id.likeNum);
        assertEquals("1", likes.getText().toString());
        likes.performClick();
        awaitStill(toast("您已经赞过了"));
        assertEquals(1, comments.getAdapterItems().get(7).getUpNum());
    }

    @Test
    public void publishingRefusesEmptyTextThenSendsTextAndPicturesAndTheTribeListShowsThePost() throws Exception {
        login("alice");
        // Two PNGs go into the public Pictures folder, 64x48 and 30x40, and the second's
        // modification time is set 60000 ms earlier. The end of the test expects the pictures in
        // that order, 64*48 first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File older = new File(pictures, "fans.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "goal.png"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", older);
        older.setLastModified(older.lastModified() - 60000);
        TribeBean linked = new TribeBean();
        linked.setId(11);
        TribeActivity tribe = open(TribeActivity.class, new Intent().putExtra("tribe", linked));
        awaitStill(() -> posts(tribe) != null && posts(tribe).getAdapterItems().size() == 20);

        // as the tribe tab opens it: no tribe given, the server's tribes to choose from
        PublishWeiboFragment.launch(posts(tribe), null);
        // The tribe screen is paused so that resuming it later makes the list reload with the new
        // post.
        opened.get(0).pause();
        Activity publish = open(MyFragmentContainerActivity.class, shadowOf(tribe).getNextStartedActivity());
        Spinner tribes = publish.findViewById(R.id.tribeSpinner);
        // With no tribe given, the spinner offers the server's 7 tribes.
        awaitStill(() -> tribes.getCount() == 7);
        tribes.setSelection(1);
        assertEquals("利物浦", tribes.getSelectedItem());
        tribes.setSelection(0);

        // Sending with empty content only shows the cannot_empty toast, and the screen stays open.
        publish.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(publish.getString(R.string.cannot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        publish.findViewById(R.id.addPicture).performClick();
        // The gallery is started from the application context, so its intent is read from the
        // application's shadow. Its layout has the photo ListView as child 0 and the confirm
        // control as child 2; photos 0 and 1 are picked.
        Activity gallery = open(PhotoSelectActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewGroup galleryLayout = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        ListView photos = (ListView) galleryLayout.getChildAt(0);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        galleryLayout.getChildAt(2).performClick();
        assertEquals(2, ((ViewGroup) publish.findViewById(R.id.picturesLayout)).getChildCount());

        ((EditText) publish.findViewById(R.id.contentEt)).setText("今晚必胜");
        // The wait lets the second send pass the debounce after the first, refused one.
        later();
        publish.findViewById(R.id.send).performClick();
        awaitStill(publish::isFinishing);
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        // back on the tribe page the list reloads with the new post after the on-top one
        opened.get(0).resume();
        // The new post sits at index 1, after the on-top post, and each picture's pixel string is
        // width*height.
        awaitStill(() -> "今晚必胜".equals(posts(tribe).getAdapterItems().get(1).getWeiboTitle()));
        WeiboBean sent = posts(tribe).getAdapterItems().get(1);
        assertEquals("alice", sent.getUserName());
        assertEquals("64*48", sent.getSquare().get(0).getPixel());
        assertEquals("30*40", sent.getSquare().get(1).getPixel());
    }

    @Test
    public void userPageShowsTheHeaderAndTabsAndFollowsAndUnfollowsTheUserOfAFriendRow() throws Exception {
        login("alice");
        // as the personal centre opens the own page
        UserActivity me = open(UserActivity.class, new Intent().putExtra("userId", 1001));
        // userId 1001 is the logged-in user's own page, which has 5 tabs and hides the follow
        // icon.
        TabLayout tabs = me.findViewById(R.id.tabLayout);
        awaitStill(() -> tabs.getTabCount() == 5);
        assertEquals("alice", me.getSupportActionBar().getTitle());
        assertEquals(View.GONE, me.followOrNotImg.getVisibility());
        // published, collected, replies, follows, fans
        int[] sizes = {9, 4, 6, 2, 3};
        for (int i = 0; i < sizes.length; i++) {
            tabs.getTabAt(i).select();
            // The lambda below needs an effectively final copy of i.
            int tab = i;
            awaitStill(() -> page(me).getAdapterItems().size() == sizes[tab]);
            if (tab == 0) { // a post's tribe name opens the tribe
                // The tribe name is a Spanned with a ClickableSpan; clicking it starts
                // TribeActivity with a TribeBean whose id equals the post's group id.
                TextView tribeName = row(page(me), 0).findViewById(R.id.tribeName);
                ((Spanned) tribeName.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(tribeName);
                TribeBean tribe = (TribeBean) shadowOf(me).getNextStartedActivity().getSerializableExtra("tribe");
                assertEquals(((WeiboBean) page(me).getAdapterItems().get(0)).getGroupId(), tribe.getId());
            }
            if (tab == 2) { // the own replies, each with its post and tribe
                View reply = row(page(me), 0);
                assertEquals("利物浦帖 2", ((TextView) reply.findViewById(R.id.replyContent)).getText().toString());
                assertEquals("利物浦", ((TextView) reply.findViewById(R.id.tribeName)).getText().toString());
            }
        }

        // a followed user's page from the follows tab: unfollow (confirmed), follow, unfollow
        tabs.getTabAt(3).select();
        // In the follows tab, row 1 is the followed user whose page is opened next, while the own
        // page (index 0) is paused.
        APagingFragment<?, ?, ?, ?> follows = page(me);
        View bobRow = row(follows, 1);
        assertEquals("bob", ((TextView) bobRow.findViewById(R.id.username)).getText().toString());
        bobRow.performClick();
        opened.get(0).pause();
        UserActivity bob = open(UserActivity.class, shadowOf(me).getNextStartedActivity());
        awaitStill(() -> "bob".equals(String.valueOf(bob.getSupportActionBar().getTitle())));
        // Another user's page has 3 tabs and starts in the followed state.
        assertEquals(3, ((TabLayout) bob.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(R.drawable.follow_press, drawableOf(bob.followOrNotImg));
        // The cycle is unfollow (with confirmation), follow, unfollow. After each step, user
        // 1002's first fans page lists origId 1001 exactly when the icon shows followed.
        for (int state : new int[]{R.drawable.follow_normal, R.drawable.follow_press, R.drawable.follow_normal}) {
            later();
            bob.followOrNotImg.performClick();
            if (state == R.drawable.follow_normal) ShadowDialog.getLatestDialog().findViewById(R.id.niftyButton1).performClick();
            awaitStill(() -> drawableOf(bob.followOrNotImg) == state);
            assertEquals(state == R.drawable.follow_press, SDK.newInstance().getFriendFans(1002, 1).contains("\"origId\":1001"));
        }

        // leaving the page takes bob off the own follows list
        opened.remove(1).close();
        // Closing the other page and resuming the own page leaves the follows list with 1 entry,
        // down from 2.
        opened.get(0).resume();
        assertEquals(1, follows.getAdapterItems().size());
    }

    @Test
    public void aPostsPicturesOpenFullScreenFromItsPageAndPageLeftAndRight() throws Exception {
        WeiboBean post = new WeiboBean();
        post.setId(728);
        WeiboDetailActivity detail = open(WeiboDetailActivity.class, new Intent().putExtra("weiboBean", post));
        // the page hands its pictures to the app's bridge
        String square = JSON.parseObject(SDK.newInstance().getTribeWeiboList(11, 1, false)).getJSONArray("wbContents")
                .getJSONObject(1).getString("square");
        // The square JSON is taken from the second post of tribe 11's list. The bridge is the
        // object the detail WebView registered under JS_INTERFACE_NAME, and index 1 makes the
        // preview start on the second picture.
        CaimaoJSInterface bridge = (CaimaoJSInterface) shadowOf((WebView) detail.findViewById(R.id.webView))
                .getJavascriptInterface(WebViewFragment.JS_INTERFACE_NAME);
        bridge.showWeiboImg(square, 1);

        PicturePreviewActivity preview = open(PicturePreviewActivity.class, shadowOf(detail).getNextStartedActivity());
        // The preview window is fullscreen and pages over 3 pictures. arrowScroll returns false at
        // the last one.
        assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.arrowScroll(View.FOCUS_LEFT));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.arrowScroll(View.FOCUS_RIGHT) && pager.arrowScroll(View.FOCUS_RIGHT));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(pager.arrowScroll(View.FOCUS_RIGHT));
        // After a layout pass, the pager's last child is expected to show picture 2, whose src its
        // controller's string contains.
        layout(preview);
        String shown = ((SimpleDraweeView) pager.getChildAt(pager.getChildCount() - 1)).getController().toString();
        assertTrue(shown, shown.contains(JSON.parseArray(square).getJSONObject(2).getString("src")));
    }

    @Test
    public void loggedOutUserCanNeitherFollowTheTribeNorPublish() throws Exception {
        TribeBean linked = new TribeBean();
        linked.setId(13);
        // Tribe 13 has 3 posts. While logged out, following only shows the login toast and the
        // icon stays follow_normal.
        TribeActivity tribe = open(TribeActivity.class, new Intent().putExtra("tribe", linked));
        awaitStill(() -> posts(tribe) != null && posts(tribe).getAdapterItems().size() == 3);
        tribe.followOrNotImg.performClick();
        awaitStill(toast("请先登录"));
        assertEquals(R.drawable.follow_normal, drawableOf(tribe.followOrNotImg));

        PublishWeiboFragment.launch(posts(tribe), null);
        Activity publish = open(MyFragmentContainerActivity.class, shadowOf(tribe).getNextStartedActivity());
        ((EditText) publish.findViewById(R.id.contentEt)).setText("今晚必胜");
        publish.findViewById(R.id.send).performClick();
        // Publishing while logged out starts LoginActivity and keeps the publish screen open.
        assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aTribeScreenWithoutAUsableTribeIdClosesAtOnce() throws Exception {
        // no tribe and no link; a link whose id is no number
        for (Intent intent : new Intent[]{new Intent(), new Intent().setData(Uri.parse("caimao://tribe?id=abc"))})
            assertTrue(open(TribeActivity.class, intent).isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setClass sets the component, so callers can pass bare intents. setup runs the activity
        // to resumed and visible, and the controller is kept for closeScreens.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static WeiboListFragment posts(TribeActivity tribe) {
        // This can be null before the fragment is attached, which is why the waits check it first.
        return (WeiboListFragment) tribe.getCurrentFragment();
    }

    private static String ids(List<WeiboBean> posts) {
        List<Integer> ids = new ArrayList<>();
        for (WeiboBean post : posts) ids.add(post.getId());
        // The ids are formatted by List.toString, for example "[704, 728, 705, 701]".
        return ids.toString();
    }

    private static APagingFragment<?, ?, ?, ?> page(UserActivity user) {
        return (APagingFragment<?, ?, ?, ?>) user.getCurrentFragment();
    }

    /** The row of the list's item at index, laid out. */
    private static View row(APagingFragment<?, ?, ?, ?> list, int index) {
        // findViewHolderForAdapterPosition is null for a position without a laid-out row, hence
        // the scroll and layout first.
        return scrollTo(list, index).findViewHolderForAdapterPosition(index).itemView;
    }

    private static RecyclerView scrollTo(APagingFragment<?, ?, ?, ?> list, int index) {
        // getRefreshView is cast to RecyclerView; both list kinds used here are expected to be
        // recycler-based.
        RecyclerView rows = (RecyclerView) list.getRefreshView();
        rows.scrollToPosition(index);
        layout(list.getActivity());
        return rows;
    }

    /** The item titled so in the menu that popped up last. */
    private static View action(String title) {
        // Each child of the latest popup's content view is treated as a TextView; an
        // AssertionError naming the title is thrown if none matches.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) return menu.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    private static int drawableOf(ImageView view) {
        // This is the resource id the shown drawable was created from, so it compares directly
        // with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY at the window's current size and laying out applies pending
        // scroll, collapse and pager changes at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Lets the debounce of a repeated tap pass. */
    private static void later() {
        // Idling 3 seconds of main-looper time runs everything due in that span, including the end
        // of the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
