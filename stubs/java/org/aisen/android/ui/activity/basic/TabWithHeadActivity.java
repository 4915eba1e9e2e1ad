/*
 * Stand-in for the org.aisen.android framework's tabbed activity with a collapsing head, written
 * from the app's callers. onCreate sets the layout inflateContentView() and finds tabLayout,
 * appBarLayout and the ViewPager (ids {@code tabLayout}, {@code appBarLayout},
 * {@code viewPager}). bindAdapter() (called by the subclass, may be repeated) shows one page per
 * tab of generateTabs(), made by newFragment(), starting at the Intent's SET_INDEX extra.
 */
package org.aisen.android.ui.activity.basic;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garlarix.caimaosport.R;

import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;
import org.aisen.android.ui.fragment.adapter.TabsPagerAdapter;

import java.util.ArrayList;

public abstract class TabWithHeadActivity extends AisenBaseActivity {

    protected TabLayout tabLayout;
    protected AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter adapter;

    protected abstract int inflateContentView();

    protected abstract ArrayList<TabItem> generateTabs();

    protected abstract Fragment newFragment(TabItem tabItem);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());
        tabLayout = findViewById(R.id.tabLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    public void bindAdapter() {
        adapter = new TabsPagerAdapter(getSupportFragmentManager(), generateTabs()) {
            @Override
            protected Fragment newFragment(TabItem tab) {
                return TabWithHeadActivity.this.newFragment(tab);
            }
        };
        adapter.bind(viewPager, tabLayout, getIntent().getIntExtra(ATabsTabLayoutFragment.SET_INDEX, 0));
    }

    /** The page shown, or null before bindAdapter. */
    public Fragment getCurrentFragment() {
        return adapter == null ? null : adapter.getCurrentFragment();
    }

    /**
     * Alpha for the head's icons: {@code current} runs from {@code start} (head expanded, alpha
     * {@code maxAlpha}) down to 0 (collapsed, {@code minAlpha}), mapped linearly and clamped.
     */
    public int getAlpha(int minAlpha, int maxAlpha, int start, int end, int current) {
        if (current <= 0 || start <= 0)
            return minAlpha;
        if (current >= start)
            return maxAlpha;
        return minAlpha + (maxAlpha - minAlpha) * current / start;
    }
}
