/*
 * Shows five fixed tabs for one football league, each a WebViewFragment loading a sports page
 * whose URL carries the league id passed to launch. generateTabs builds the tab list from the
 * "lid" argument. getItem resolves each relative path to a full URL through SDK, and newFragment
 * turns each TabItem back into a web view.
 */
package com.garlarix.caimaosport.ui.fragment.match;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.ArrayList;

import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;

public class LeaguePagerFragment extends ATabsTabLayoutFragment {

    private static final String TAG = LogUtils.makeLogTag(LeaguePagerFragment.class);

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Fixed mode gives all five tabs equal width instead of a scrolling strip.
        getTablayout().setTabMode(TabLayout.MODE_FIXED);
        setHasOptionsMenu(true);
        setTitle(getArguments().getString("title"));
    }


    protected ArrayList generateTabs() {
        // For lid 36, the first tab's raw path becomes
        // "html/football/league/integral.html?fn=1401&lid=36" before SDK turns it into a full URL.
        int leagueId = getArguments().getInt("lid");

        ArrayList<TabItem> tabItems = new ArrayList<>();
        tabItems.add(getItem(R.string.integral, "integral.html?fn=1401&lid=" + leagueId));
        tabItems.add(getItem(R.string.shooter, "shooter.html?fn=1405&lid=" + leagueId));
        tabItems.add(getItem(R.string.schedule, "schedule.html?fn=1404&lid=" + leagueId));
        tabItems.add(getItem(R.string.statistics, "statistics.html?fn=1402&lid=" + leagueId));
        tabItems.add(getItem(R.string.extremel, "extremel.html?fn=1403&lid=" + leagueId));

        return tabItems;
    }

    private TabItem getItem(@StringRes int titleId, String urlPath) {
        String rawUrl = "html/football/league/" + urlPath;
        String url = SDK.newInstance().getUrlForSports(rawUrl);
        String titleName = getString(titleId);
        // The URL goes into the TabItem's first slot, which newFragment reads back with getType.
        return new TabItem(url, titleName);
    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        return WebViewFragment.newInstance(tabItem.getType(), tabItem.getTitle(), false);
    }

    /**
     * Opens this fragment in a container activity with the title and league id under "title" and
     * "lid", the keys that layoutInit and generateTabs read.
     */
    public static void launch(ABaseFragment frg, String title, int lid) {
        FragmentArgs args = new FragmentArgs();
        args.add("title", title);

        args.add("lid", lid);

        MyFragmentContainerActivity.launch(frg.getActivity(), LeaguePagerFragment.class, args);
    }
}
