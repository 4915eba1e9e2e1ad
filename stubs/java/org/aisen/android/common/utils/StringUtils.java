/*
 * Stand-in for the org.aisen.android framework's StringUtils, written from the app's callers.
 */
package org.aisen.android.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** true for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
