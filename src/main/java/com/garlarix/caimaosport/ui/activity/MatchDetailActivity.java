/*
 * Shows one match: a header with both teams, the score and the kick-off time, plus web-page tabs
 * whose URLs all carry the match id, and an optional embedded live-video player. It is started
 * through either launch method, with a match id or a serialized MatchBean, and a tab name that
 * tabIndex turns into a starting position. When a positive id is present, onCreate starts two
 * background tasks. One refills the header from the server. The other loads the stream list that
 * decides which menu items onPrepareOptionsMenu shows. Picking a stream either plays it in the
 * player or opens a web view, and hideVideo, onPause, onHomeClick and onDestroy pause, hide or
 * release that player.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MatchBean;
import com.garlarix.caimaosport.support.bean.TVLiveBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.fragment.discovery.DiscoveryWebViewFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.garlarix.caimaosport.ui.widget.MyJCVideoStandard;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.basic.TabWithHeadActivity;

/**
 * 比赛详情页
 *
 */
public class MatchDetailActivity extends TabWithHeadActivity implements AdapterView.OnItemClickListener {

    /**
     * Tab names in the order generateTabs adds its tabs. A name's index, after "fx" is dropped
     * when the config hides analysis, is the tab's position.
     */
    final static String[] tabNames = new String[]{"lt", "fx", "sk", "zr", "pl", "jc"};

    @ViewInject(id = R.id.hostIcon) SimpleDraweeView hostIcon;
    @ViewInject(id = R.id.hostName) TextView hostName;
    @ViewInject(id = R.id.hostScore) TextView hostScore;
    @ViewInject(id = R.id.scoreLayout) View scoreLayout;
    @ViewInject(id = R.id.guestIcon) SimpleDraweeView guestIcon;
    @ViewInject(id = R.id.guestName) TextView guestName;
    @ViewInject(id = R.id.guestScore) TextView guestScore;
    @ViewInject(id = R.id.leagueName) TextView leagueName;

    @ViewInject(id = R.id.jCVideoPlayerStandard) MyJCVideoStandard jCVideoPlayerStandard;

    private int mid;
    private List<TVLiveBean> liveBeanList = new ArrayList<>();

    MatchBean matchBean;

    /**
     * Starts the activity with only an id, so mid is set and both loading tasks run in onCreate.
     */
    public static void launch(Activity activity, int mid, String tab) {
        Intent intent = new Intent(activity, MatchDetailActivity.class);
        intent.putExtra("mid", mid);
        // When the odds and guess tabs are not built, a request for them (or for no tab) falls
        // back to "fx".
        if (!CMUtil.showJc(activity) && (TextUtils.isEmpty(tab) || tab.equals("jc") || tab.equals("pl"))) {
            tab = "fx";
        }
        // The index is the name's position among the tabs generateTabs builds, so tabNames must
        // stay in the same order as those tabs.
        intent.putExtra("org.aisen.android.ui.SET_INDEX", tabIndex(tab));
        activity.startActivity(intent);
    }
    /**
     * Starts the activity with a whole match. mid is not put in the intent, so it reads as 0 in
     * onCreate. The header then comes only from this bean, the tab URLs carry mid=0, and neither
     * task runs.
     */
    public static void launch(Activity activity, MatchBean match, String tab) {
        Intent intent = new Intent(activity, MatchDetailActivity.class);
        intent.putExtra("match", match);
        if (!CMUtil.showJc(activity) && (TextUtils.isEmpty(tab) || tab.equals("jc") || tab.equals("pl"))) {
            tab = "fx";
        }
        intent.putExtra("org.aisen.android.ui.SET_INDEX", tabIndex(tab));
        activity.startActivity(intent);
    }

    /**
     * The name's position in tabNames, less the analysis tab when the config hides it.
     */
    private static int tabIndex(String tab) {
        List<String> names = new ArrayList<>(Arrays.asList(tabNames));
        if (ConfigUtil.hideFx())
            names.remove("fx");
        // Example: "sk" gives 2 normally, but 1 when hideFx is on, matching the tab list without
        // analysis. A name not in the list gives -1.
        return names.indexOf(tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that mid is already set if the base class
        // builds the tabs there. generateTabs puts mid into every URL.
        mid = getIntent().getIntExtra("mid", 0);
        matchBean = (MatchBean) getIntent().getSerializableExtra("match");

        super.onCreate(savedInstanceState);

        bindAdapter();

        setTitle("");

        // Any exception while filling the header from the passed bean is printed and ignored, so
        // creation goes on.
        try {
            if (matchBean != null) {
                fillViews(matchBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both fetches need a real id. A match passed without an id skips them.
        if (mid > 0) {
            new GetMatchTask(this).execute();
            new GetLiveTVTask().execute();
        }

    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        // Each tab is a web page. The type field carries the URL that generateTabs built.
        return DiscoveryWebViewFragment.newInstance(tabItem.getType(), tabItem.getTitle());
    }

    private TabItem createTabItem(@StringRes int title, String type) {
        TabItem tabItem = new TabItem();
        tabItem.setTitle(getString(title));
        tabItem.setType(type);
        return tabItem;
    }

    @Override
    protected ArrayList<TabItem> generateTabs() {
        ArrayList<TabItem> items = new ArrayList<>();
        // Chat, lineup and live are always added. Analysis is added unless the config hides it,
        // and odds and guess only when showJc is true. The tab count is therefore between three
        // and six.
        items.add(createTabItem(R.string.chat, SDK.getUrlForSports("html/fanHall/chat.html?spt=100&mid=" + mid)));
        if (!ConfigUtil.hideFx()) {
            items.add(createTabItem(R.string.analysis, SDK.getUrlForSports("html/football/analysis.html?fn=1106&mid=" + mid)));
        }
        items.add(createTabItem(R.string.live, SDK.getUrlForSports("html/football/event.html?fn=1105&mid=" + mid)));
        items.add(createTabItem(R.string.lineup, SDK.getUrlForSports("html/football/lineup.html?fn=1103&mid=" + mid)));
        if (CMUtil.showJc(this)) {
            items.add(createTabItem(R.string.odds, SDK.getUrlForSports("html/football/odds.html?fn=1206&count=10&mid=" + mid)));
            items.add(createTabItem(R.string.guess, SDK.getUrlForSports("html/fanHall/quizs.html?&mid=" + mid)));
        }

        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.match_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No streams hides both items. Otherwise the player's visibility picks one of the two:
        // "exit" while it is shown, "videoLive" while it is hidden.
        if (liveBeanList.size() > 0) {
            if (jCVideoPlayerStandard.getVisibility() == View.VISIBLE) {
                menu.findItem(R.id.videoLive).setVisible(false);
                menu.findItem(R.id.exit).setVisible(true);
            }
            else {
                menu.findItem(R.id.videoLive).setVisible(true);
                menu.findItem(R.id.exit).setVisible(false);
            }
        }
        else {
            menu.findItem(R.id.videoLive).setVisible(false);
            menu.findItem(R.id.exit).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.videoLive) {
            // Lists the loaded streams by source. The choice comes back through onItemClick.
            DialogHelper.showGridDialog(this, getGridItems(), this);
        }
        else if (item.getItemId() == R.id.exit) {
            hideVideo();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击网络直播视频连接
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes liveBeanList directly, because getGridItems builds the dialog entries in the
        // same order.
        TVLiveBean liveBean = liveBeanList.get(position);

        // Link type 2 is played in the embedded player. Every other type opens its link in a web
        // view.
        if (liveBean.getLinkType() == 2) {
            showVideo(liveBean.getPlayLink());
        }
        else {
            WebViewFragment.launch(this, liveBean.getPlayLink());
        }
    }

    @Override
    protected boolean onHomeClick() {
        if (isVideoShowing()) {
            hideVideo();
            return true;
        }
        else {
            return super.onHomeClick();
        }
    }

    private void showVideo(String url) {
        jCVideoPlayerStandard.setVisibility(View.VISIBLE);
        // 1: list screen layout
        jCVideoPlayerStandard.setUp(url, 1, "");
        // This field is static, so the flag applies to every MyJCVideoStandard instance, not only
        // this one.
        MyJCVideoStandard.ACTION_BAR_EXIST = false;
        jCVideoPlayerStandard.backButton.setVisibility(View.GONE);
        jCVideoPlayerStandard.startPlayLogic();

        // Re-runs onPrepareOptionsMenu so that "exit" replaces "videoLive" now that the player is
        // visible.
        invalidateOptionsMenu();
    }

    private void pauseVideo() {
        // Only a playing video is paused. The shared media player is paused, and the view's UI
        // state is set to match it.
        if (jCVideoPlayerStandard.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING) {
            JCMediaManager.instance().mediaPlayer.pause();
            jCVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
        }
    }

    private void hideVideo() {
        jCVideoPlayerStandard.setVisibility(View.GONE);
        pauseVideo();

        invalidateOptionsMenu();
    }

    @Override
    public boolean onBackClick() {
        // When the player library handles back itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return true;
        }
        return super.onBackClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground. The player keeps its visibility.
        pauseVideo();
    }

    private boolean isVideoShowing() {
        return jCVideoPlayerStandard.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the player library's media resources after the screen is gone.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * One entry per stream, labelled with its source, in list order, so a dialog position equals a
     * liveBeanList index.
     */
    private List<DialogHelper.GridItemInfo> getGridItems() {
        List<DialogHelper.GridItemInfo> items = new ArrayList<>();

        for (TVLiveBean liveBean : liveBeanList) {
            items.add(new DialogHelper.GridItemInfo(liveBean.getSource()));
        }

        return items;
    }

    /**
     * 比赛信息
     */
    class GetMatchTask extends WorkTask<Void, Void, String> {

        public GetMatchTask(AisenBaseActivity context) {
            super(context);
        }

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().getMatchDetail(mid);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            // The header is refreshed only when the "list" array holds exactly one match. Zero or
            // several leave it as it was.
            List<MatchBean> matchBeans = FastJsonUtils.getBeanList(s, "list", MatchBean.class);
            if (matchBeans.size() == 1) {
                fillViews(matchBeans.get(0));
            }
        }
    }

    /**
     * 比赛网络直播信息
     */
    class GetLiveTVTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().getLiveTV(mid);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            // Replaces the whole stream list with the "data" array.
            liveBeanList = FastJsonUtils.getBeanList(s, "data", TVLiveBean.class);

            // Lets the menu show "videoLive" now that streams may exist.
            invalidateOptionsMenu();
        }

    }

    private void fillViews(MatchBean match) {
        hostIcon.setImageURI(Uri.parse(match.getHostLogo()));
        hostName.setText(match.getHostName());
        boolean hideScore = false;
        // A negative goal count shows "--" and hides the score block. Example: host 2, guest -1
        // gives "2" and "--", and scoreLayout is gone.
        if (match.getHostGoal() < 0) {
            hostScore.setText("--");
            hideScore = true;
        }
        else {
            hostScore.setText(match.getHostGoal() + "");
        }
        if (match.getGuestGoal() < 0) {
            guestScore.setText("--");
            hideScore = true;
        }
        else {
            guestScore.setText(match.getGuestGoal() + "");
        }
        // A match whose status is "not started" also hides the score, even when both goals are
        // zero or more.
        if ("未开赛".equals(match.getStatusName())) {
            hideScore = true;
        }
        if (hideScore) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
        }
        guestIcon.setImageURI(Uri.parse(match.getGuestLogo()));
        guestName.setText(match.getGuestName());
        // The league name is added on a second line only when it has two or more characters.
        // Otherwise only the time is shown.
        if (!TextUtils.isEmpty(match.getLname()) && match.getLname().length() > 1) {
            leagueName.setText(getMatchDateAndClock(match) + "\n" + match.getLname());
        }
        else {
            leagueName.setText(getMatchDateAndClock(match));
        }
    }

    private String getMatchDateAndClock(MatchBean match) {
        // Formats matchTime with a day offset of 0, for example as "2018-06-14 23:00".
        return DateUtils.getDateByPatternAndDayCount(match.getMatchTime(), "yyyy-MM-dd HH:mm", 0L);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_match_detail;
    }

}
