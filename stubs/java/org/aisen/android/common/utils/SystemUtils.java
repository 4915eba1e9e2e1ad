/*
 * Stand-in for the org.aisen.android framework's SystemUtils, written from the app's callers:
 * hides the soft keyboard shown for a view.
 */
package org.aisen.android.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SystemUtils {

    private SystemUtils() {
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
