/*
 * Stand-in for the org.aisen.android framework's Logger, written from the app's callers: debug
 * lines and caught exceptions to the Android log.
 */
package org.aisen.android.common.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printExc(Class<?> cls, Throwable e) {
        Log.e(cls.getSimpleName(), String.valueOf(e.getMessage()), e);
    }
}
