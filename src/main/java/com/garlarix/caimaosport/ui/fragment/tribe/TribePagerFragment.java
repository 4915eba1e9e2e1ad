/*
 * Hosts a pager of three tabs: a tribe list, then weibo lists for followed tribes and for hot
 * articles. generateTabs builds the tab items, and newFragment later picks each page class by
 * matching the tab title against the tribe string. The pages live in the child fragment manager.
 * While resumed, the fragment listens on the default EventBus for a "setTabIndex" message that
 * switches tabs, and its menu opens the weibo publishing screen.
 */
package com.garlarix.caimaosport.ui.fragment.tribe;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.WeiboTabItem;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.util.LogUtils;
import com.garlarix.caimaosport.ui.fragment.publish.PublishWeiboFragment;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboListFragment;

import java.util.ArrayList;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微吧
 */
public class TribePagerFragment extends ATabsTabLayoutFragment {

	private static final String TAG = LogUtils.makeLogTag(TribePagerFragment.class);

	@Override
	protected ArrayList<TabItem> generateTabs() {
		ArrayList<TabItem> tabs = new ArrayList<>();
		// The tribe tab carries a plain Integer as its payload, while the other two carry a
		// WeiboTabItem naming the list to load; newFragment passes each TabItem on whole.
		tabs.add(new TabItem(getString(R.string.tribe), Integer.valueOf(3400)));
		tabs.add(new TabItem(getString(R.string.my_tribe), new WeiboTabItem(0, WeiboListFragment.FN_MY_TRIBE_WEIBO)));
		tabs.add(new TabItem(getString(R.string.hot_article), new WeiboTabItem(0, WeiboListFragment.FN_HOT_WEIBO)));
		return tabs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the tribe_pager menu is never inflated and the write button never shows.
		setHasOptionsMenu(true);
	}

	@Override
	protected void setTabInit(Bundle savedInstanceState) {
		super.setTabInit(savedInstanceState);

		getTablayout().setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	protected FragmentManager getMyFragmentManager() {
		return getChildFragmentManager();
	}

	@NonNull
	@Override
	protected Fragment newFragment(TabItem tab) {
		// The match is on title text, so the tribe tab gets TribeListFragment and any other title
		// falls through to a weibo list.
		if (tab.getTitle().equals(getString(R.string.tribe))) {
			return TribeListFragment.newInstance(tab);
		}
		return WeiboListFragment.newInstance(tab);
	}

	@Override
	protected void onShow(boolean show) {
		super.onShow(show);

		if (show) {
			Logger.d(TAG, "onShow:" + show);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registration spans resume to pause, so tab switch messages posted while the fragment is
		// paused are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tribe_pager, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.write_weibo) {
			// 发微博
			PublishWeiboFragment.launch(this, null);
		}

		return super.onOptionsItemSelected(item);
	}

	@Subscribe
	public void onEvent(MessageEvent event) {
		if (TextUtils.equals(event.getName(), "setTabIndex")) {
			// The cast expects an Integer value; a null value is ignored, and a value of any other
			// type throws ClassCastException.
			Integer index = (Integer) event.getValue();

			if (index != null)
				selecteTab(index);
		}
	}

}
