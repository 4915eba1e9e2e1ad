/*
 * Part of the stand-in for the org.aisen.android framework's tab screens (TabWithHeadActivity,
 * ATabsTabLayoutFragment): one page fragment per TabItem, titled with the tab's title. bind()
 * shows the tabs in a ViewPager and its TabLayout; binding again replaces the pages and removes
 * the fragments of the earlier binding.
 */
package org.aisen.android.ui.fragment.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.aisen.android.support.bean.TabItem;

import java.util.ArrayList;
import java.util.List;

public abstract class TabsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<TabItem> tabs;
    private final List<Fragment> pages = new ArrayList<>();
    private Fragment current;
    /** Tab to select when bound; until the pager reaches it no page is made the shown one. */
    private int target = -1;

    public TabsPagerAdapter(FragmentManager fragmentManager, List<TabItem> tabs) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.tabs = tabs;
    }

    protected abstract Fragment newFragment(TabItem tab);

    @Override
    public Fragment getItem(int position) {
        return newFragment(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        if (!pages.contains(page))
            pages.add(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (target >= 0 && position != target)
            return;
        target = -1;
        super.setPrimaryItem(container, position, object);
        current = (Fragment) object;
    }

    /** The page shown (null before the pager has laid out). */
    public Fragment getCurrentFragment() {
        return current;
    }

    /** Shows these tabs in the pager and tab layout, with tab {@code index} (clamped) selected. */
    public void bind(ViewPager viewPager, TabLayout tabLayout, int index) {
        PagerAdapter old = viewPager.getAdapter();
        if (old instanceof TabsPagerAdapter) {
            viewPager.setAdapter(null);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment page : ((TabsPagerAdapter) old).pages)
                transaction.remove(page);
            transaction.commitNowAllowingStateLoss();
        }
        target = Math.max(0, Math.min(index, tabs.size() - 1));
        viewPager.setAdapter(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(target, false);
    }
}
