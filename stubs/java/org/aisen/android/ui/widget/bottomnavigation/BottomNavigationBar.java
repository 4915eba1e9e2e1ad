/*
 * Stand-in for the org.aisen.android framework's BottomNavigationBar, written from the app's
 * callers: a row of tabs (icon over title) at the bottom of the screen. A tap selects a tab and
 * tells the listener; the selected tab shows its active colour, the others their inactive one.
 */
package org.aisen.android.ui.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends FrameLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final LinearLayout tabs;
    private OnTabSelectedListener listener;
    private int firstSelected;
    private int selected = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Only one look is offered; the mode is accepted and kept as it is. */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelected = position;
        return this;
    }

    /** Builds the tab views from the added items and selects the first position, silently. */
    public void initialise() {
        tabs.removeAllViews();
        int pad = dp(6);
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            tab.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(item.getTitle(getContext()));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selected = -1;
        selectTab(firstSelected, false);
    }

    /** Selects a tab; an index outside the tabs is ignored. */
    public void selectTab(int position, boolean callListener) {
        if (position < 0 || position >= tabs.getChildCount())
            return;
        int old = selected;
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            BottomNavigationItem item = items.get(i);
            int color = i == position ? item.activeColor : item.inActiveColor;
            LinearLayout tab = (LinearLayout) tabs.getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setColorFilter(color);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
        if (!callListener || listener == null)
            return;
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            if (old >= 0)
                listener.onTabUnselected(old);
            listener.onTabSelected(position);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
