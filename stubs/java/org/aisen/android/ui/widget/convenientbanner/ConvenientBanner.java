/*
 * Stand-in for the org.aisen.android framework's ConvenientBanner, written from the app's
 * callers: a ViewPager carousel whose pages come from a holder creator, with a row of indicator
 * dots and optional automatic turning. Page positions given to the holders and to the page
 * listener are indexes into the data list.
 */
package org.aisen.android.ui.widget.convenientbanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.aisen.android.ui.widget.convenientbanner.holder.CBViewHolderCreator;
import org.aisen.android.ui.widget.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager carousel with one page per data item, indicator dots and timed turning. Unlike the
 * library banner, whose pager wraps endlessly when looping is on, this pager holds exactly
 * data.size() pages, so a user's swipe stops at either end; canLoop is read only by the timed
 * turner.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private List<T> data = new ArrayList<>();
    private ViewPager.OnPageChangeListener listener;
    private int[] indicatorRes;
    private boolean canLoop;
    private long turningTime;

    /**
     * Each run moves one page on and reposts itself; past the last page it wraps to 0 when canLoop
     * is set, else it stops posting. Touching the banner does not pause it here, unlike the
     * library banner, which stops turning on touch down and resumes on release.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            if (next >= data.size()) {
                if (!canLoop)
                    return;
                next = 0;
            }
            pager.setCurrentItem(next);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_BOTTOM, pager.getId());
        params.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (listener != null)
                    listener.onPageSelected(position);
            }
        });
    }

    /** Replaces the pages: one holder from {@code creator} per item of {@code data}. */
    public ConvenientBanner setPages(final CBViewHolderCreator<?> creator, List<T> data) {
        this.data = new ArrayList<>(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = (Holder<T>) creator.createHolder();
                Context context = hostContext();
                View view = holder.createView(context);
                container.addView(view);
                holder.UpdateUI(context, position, ConvenientBanner.this.data.get(position));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.removeRule(ALIGN_PARENT_LEFT);
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.removeRule(CENTER_HORIZONTAL);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Index of the page shown, or -1 when there are no pages. */
    public int getCurrentItem() {
        return data.isEmpty() ? -1 : pager.getCurrentItem();
    }

    /** Turns to the next page every {@code time} ms while the banner is attached. */
    public ConvenientBanner startTurning(long time) {
        turningTime = time;
        removeCallbacks(turner);
        postDelayed(turner, time);
        return this;
    }

    /** Whether automatic turning wraps from the last page to the first. */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Dot drawables: {normal, selected}. */
    public ConvenientBanner setPageIndicator(int[] res) {
        indicatorRes = res;
        updateIndicator();
        return this;
    }

    public void setCBLoopViewPagerHeight(int height) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            pager.setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningTime > 0)
            startTurning(turningTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (indicatorRes == null || data.size() < 2)
            return;
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            dot.setImageResource(indicatorRes[i == pager.getCurrentItem() ? 1 : 0]);
            indicator.addView(dot);
        }
    }

    /** The holders get the Activity the banner lives in (the app casts it). */
    private Context hostContext() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? context : getContext();
    }
}
