/*
 * Hosts the match tabs under an action-bar switch between football and game, stored in shared data
 * under "matchType" and defaulting to football. generateTabs builds the tabs from the stored type,
 * and newFragment turns each one into a MatchFragment. Choosing the other type in the menu stores
 * it, rebuilds the menu and reloads the fragments. Each show change fetches the ids of attended
 * matches into StaticData, and every page change posts a "refresh" event that the 3011 tab answers
 * with a reset.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.StaticData;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.LogUtils;

import java.util.ArrayList;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.common.utils.ScreenUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;
import org.greenrobot.eventbus.EventBus;

public class MatchPagerFragment extends ATabsTabLayoutFragment {

    private static final String TAG = LogUtils.makeLogTag(MatchPagerFragment.class);

    /** 当前显示的比赛类型 **/
    private static final String CURRENT_MATCH_TYPE_KEY = "matchType";
    /** 足球 **/
    private static final int TYPE_FOOTBALL = 0;
    /** 电子竞技 **/
    private static final int TYPE_GAME = 2;

    /**
     * True between onResume and onPause.
     */
    private boolean afterResume = false;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        // Lets onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected ArrayList generateTabs() {
        ArrayList tabs = new ArrayList();

        // Football gives tabs 3100, then 3103 unless CMUtil.hideQuiz returns true, then 3011; game
        // gives three 1502 tabs that differ only in the type string that MatchFragment reads as
        // its sports value.
        if (getCurrentType() == TYPE_FOOTBALL) {
            tabs.add(new TabItem(getString(R.string.hot), 3100));

            if (!CMUtil.hideQuiz()) {
                tabs.add(new TabItem(getString(R.string.betting_match), 3103));
            }

            tabs.add(new TabItem(getString(R.string.attention), 3011));
        } else {
            TabItem hotTabItem = new TabItem(getString(R.string.hot), 1502);
            hotTabItem.setType("1000");
            tabs.add(hotTabItem);

            TabItem dota2TabItem = new TabItem(getString(R.string.dota2), 1502);
            dota2TabItem.setType("1001");
            tabs.add(dota2TabItem);

            TabItem lolTabItem = new TabItem(getString(R.string.lol), 1502);
            lolTabItem.setType("1002");
            tabs.add(lolTabItem);
        }

        return tabs;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.match, menu);
    }

    /**
     * 当前显示的类型
     * @return
     */
    private int getCurrentType() {
        // Any stored value other than 0 is handled as game by the checks that compare with
        // TYPE_FOOTBALL.
        return ActivityHelper.getIntShareData(getActivity(), CURRENT_MATCH_TYPE_KEY, TYPE_FOOTBALL);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The type switch is a custom action view, so its parts are looked up, restyled and given
        // listeners each time the menu is prepared.
        View actionBarView = menu.findItem(R.id.matchTypeTab).getActionView();
        TextView footTab = (TextView) actionBarView.findViewById(R.id.footaball);
        TextView gameTab = (TextView) actionBarView.findViewById(R.id.game);
        View dataView = actionBarView.findViewById(R.id.data);

        OnClickListener tabOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.footaball:
                    case R.id.game:
                        // Switching the type stores it, rebuilds the menu so this method restyles
                        // it, and reloads the fragments so generateTabs runs again.
                        int type = v.getId() == R.id.game ? TYPE_GAME : TYPE_FOOTBALL;
                        if (getCurrentType() != type) {
                            ActivityHelper.putIntShareData(getActivity(), CURRENT_MATCH_TYPE_KEY, type);

                            getActivity().invalidateOptionsMenu();
                            reloadFragments();
                        }
                        break;
                    case R.id.data:
                        MatchDataFragment.launch(MatchPagerFragment.this);
                        break;
                }
            }
        };

        // The data entry is hidden for both types, and its click listener is attached only in
        // football mode.
        if (getCurrentType() == TYPE_FOOTBALL) {
            setTextViewStatus(footTab, true);
            setTextViewStatus(gameTab, false);
            dataView.setVisibility(View.GONE);
            dataView.setOnClickListener(tabOnClickListener);
        } else {
            setTextViewStatus(footTab, false);
            setTextViewStatus(gameTab, true);
            dataView.setVisibility(View.GONE);
        }

        footTab.setOnClickListener(tabOnClickListener);
        gameTab.setOnClickListener(tabOnClickListener);

        // Widens the container to the screen width less 10 dp, at action bar height; on a 1080 px
        // screen that is 1080 px minus 10 dp in pixels.
        actionBarView.findViewById(R.id.container).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(
                getActivity()) - ScreenUtils.dp2px(getActivity(), 10),
                (int) getResources().getDimension(R.dimen.action_bar_height)));
    }

    /**
     * 设置顶部 tab 的状态
     * @param textView
     * @param selected
     */
    private void setTextViewStatus(TextView textView, boolean selected) {
        if (selected) {
            // The dimension is already in pixels, so the size is set in px to avoid scaling it a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.match_tab_press));
            textView.setTextColor(getResources().getColor(R.color.match_tab_text_press));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.match_tab_normal));
            textView.setTextColor(getResources().getColor(R.color.match_tab_text_normal));
        }
    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        return MatchFragment.newInstance(tabItem);
    }

    @Override
    protected FragmentManager getMyFragmentManager() {
        // The tab fragments live inside this fragment, so they use the child manager.
        return getChildFragmentManager();
    }

    @Override
    protected void setTabInit(Bundle savedInstanceState) {
        super.setTabInit(savedInstanceState);

        getTablayout().setTabGravity(TabLayout.GRAVITY_FILL);
        // Fixed mode with fill gravity spreads the two or three tabs evenly across the bar.
        getTablayout().setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onResume() {
        super.onResume();

        afterResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        afterResume = false;
    }

    @Override
    protected void onShow(boolean show) {
        super.onShow(show);

        // Runs on every show change, whether hiding or showing.
        new GetAttentionMatchIdsTask().execute();
    }

    /**
     * Fragment的切换监听，刷新关注
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Every MatchFragment that is resumed receives this event, and only the 3011 tab acts on
        // it.
        EventBus.getDefault().post("refresh");
    }

    private class GetAttentionMatchIdsTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            // Returns the raw JSON text; onSuccess parses it.
            return SDK.newInstance().getAttentionMatchIds();
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);

            JSONObject response = JSON.parseObject(result);

            String idsString = response.getString("data");

            // "data" is a comma-separated id list: "12,34" becomes [12, 34]; empty or missing, none.
            String[] idsArray = TextUtils.isEmpty(idsString) ? new String[0] : idsString.split(",");

            ArrayList<Integer> list = new ArrayList<Integer>();

            for (String id : idsArray) {
                // Empty pieces, such as the middle one in "12,,34", are skipped; a non-numeric
                // piece makes Integer.valueOf throw.
                if (!id.isEmpty()) list.add(Integer.valueOf(id));
            }

            // Stores the parsed ids through StaticData.setAttentionMatchIds.
            StaticData.setAttentionMatchIds(list);
        }
    }

}
