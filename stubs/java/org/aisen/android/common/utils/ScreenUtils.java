/*
 * Stand-in for the org.aisen.android framework's ScreenUtils, written from the app's callers:
 * screen width and dp to pixels.
 */
package org.aisen.android.common.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
