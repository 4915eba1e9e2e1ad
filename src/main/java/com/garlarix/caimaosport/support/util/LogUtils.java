/*
 * Wraps android.util.Log behind one global switch and builds tags with a fixed prefix. Debug and
 * verbose calls also require Log.isLoggable for the tag, while info, warning and error calls
 * depend on the switch alone.
 */
package com.garlarix.caimaosport.support.util;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "cmsports_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 40;

    // Falseするとすべてのログが停止される
    public static boolean LOGGING_ENABLED = true;

    /**
     * Long names are cut so the tag stays within 40 chars. The prefix is 9 chars, so a name over
     * 31 chars keeps its first 30, giving a 39-char tag; a name of exactly 31 chars is kept whole,
     * giving 40.
     */
    public static String makeLogTag(String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class c) {
        return makeLogTag(c.getSimpleName());
    }

    public static void LOGD(final String tag, String msg) {
        if (LOGGING_ENABLED) {
            // Debug output also needs the tag's DEBUG level enabled.
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, msg);
            }
        }
    }

    public static void LOGD(final String tag, String msg, Throwable t) {
    	if (LOGGING_ENABLED) {
	        if (Log.isLoggable(tag, Log.DEBUG)) {
	            Log.d(tag, msg, t);
	        }
    	}
    }
    public static void LOGV(final String tag, String msg) {
    	if (LOGGING_ENABLED) {
	        if (Log.isLoggable(tag, Log.VERBOSE)) {
	            Log.v(tag, msg);
	        }
    	}
    }

    public static void LOGV(final String tag, String msg, Throwable t) {
    	if (LOGGING_ENABLED) {
	        if (Log.isLoggable(tag, Log.VERBOSE)) {
	            Log.v(tag, msg, t);
	        }
    	}
    }
    /**
     * Info and above skip the isLoggable check and log whenever the switch is on.
     */
    public static void LOGI(final String tag, String msg) {
    	if (LOGGING_ENABLED) {
	        Log.i(tag, msg);
    	}
    }

    public static void LOGI(final String tag, String msg, Throwable t) {
    	if (LOGGING_ENABLED) {
	        Log.i(tag, msg, t);
    	}
    }
    public static void LOGW(final String tag, String msg) {
    	if (LOGGING_ENABLED) {
	        Log.w(tag, msg);
    	}
    }

    public static void LOGW(final String tag, String msg, Throwable t) {
    	if (LOGGING_ENABLED) {
	        Log.w(tag, msg, t);
    	}
    }
    public static void LOGE(final String tag, String msg) {
    	if (LOGGING_ENABLED) {
	        Log.e(tag, msg);
    	}
    }

    public static void LOGE(final String tag, String msg, Throwable t) {
    	if (LOGGING_ENABLED) {
	        Log.e(tag, msg, t);
    	}
    }

    /**
     * Only static helpers are offered; the private constructor blocks instances.
     */
    private LogUtils() {
    }
}
