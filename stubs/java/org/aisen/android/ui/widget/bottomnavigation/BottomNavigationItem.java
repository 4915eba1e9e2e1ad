/*
 * Stand-in for the org.aisen.android framework's BottomNavigationItem, written from the app's
 * callers: one tab of a BottomNavigationBar (icon, title, the fragment class it opens, colours).
 * Serializable, because the app keeps the selected item in its saved state.
 */
package org.aisen.android.ui.widget.bottomnavigation;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class BottomNavigationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    final int iconRes;
    private final String title;
    private final Class<? extends Fragment> fragment;
    int activeColor;
    int inActiveColor;

    public BottomNavigationItem(int iconRes, String title, Class<? extends Fragment> fragment) {
        this.iconRes = iconRes;
        this.title = title;
        this.fragment = fragment;
    }

    public BottomNavigationItem setActiveColor(int color) {
        activeColor = color;
        return this;
    }

    public BottomNavigationItem setInActiveColor(int color) {
        inActiveColor = color;
        return this;
    }

    public String getTitle(Context context) {
        return title;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }
}
