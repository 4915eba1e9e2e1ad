/*
 * Stand-in for the org.aisen.android framework's ViewUtils, written from the app's callers:
 * toasts. The String form may be called from any thread; it shows the toast on the main thread.
 */
package org.aisen.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.aisen.android.common.context.GlobalContext;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalContext.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
