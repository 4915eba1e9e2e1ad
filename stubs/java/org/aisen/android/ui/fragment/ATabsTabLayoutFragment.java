/*
 * Stand-in for the org.aisen.android framework's tabs fragment, written from the app's callers: a
 * TabLayout (id {@code tabLayout}) over a ViewPager (id {@code viewPager}), default layout
 * {@code comm_ui_tabs_tablayout}, with one page per tab of generateTabs() made by newFragment()
 * in getMyFragmentManager(). The argument SET_INDEX picks the first tab shown. setTabInit, called
 * from layoutInit, binds the tabs.
 */
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.garlarix.caimaosport.R;

import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.fragment.adapter.TabsPagerAdapter;

import java.util.ArrayList;

public abstract class ATabsTabLayoutFragment extends ABaseFragment implements ViewPager.OnPageChangeListener {

    public static final String SET_INDEX = "org.aisen.android.ui.SET_INDEX";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    protected abstract ArrayList<TabItem> generateTabs();

    protected abstract Fragment newFragment(TabItem tab);

    @Override
    public int inflateContentView() {
        return R.layout.comm_ui_tabs_tablayout;
    }

    protected FragmentManager getMyFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        setTabInit(savedInstanceState);
    }

    protected void setTabInit(Bundle savedInstanceState) {
        reloadFragments(getArguments() == null ? 0 : getArguments().getInt(SET_INDEX));
    }

    public TabLayout getTablayout() {
        return tabLayout;
    }

    public void selecteTab(int index) {
        viewPager.setCurrentItem(index);
    }

    /** Rebuilds the pages from generateTabs(), keeping the selected index. */
    public void reloadFragments() {
        reloadFragments(viewPager.getCurrentItem());
    }

    /** Rebuilds the pages from generateTabs() and selects tab {@code selectIndex}. */
    public void reloadFragments(int selectIndex) {
        new TabsPagerAdapter(getMyFragmentManager(), generateTabs()) {
            @Override
            protected Fragment newFragment(TabItem tab) {
                return ATabsTabLayoutFragment.this.newFragment(tab);
            }
        }.bind(viewPager, tabLayout, selectIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
