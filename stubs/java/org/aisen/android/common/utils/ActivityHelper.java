/*
 * Stand-in for the org.aisen.android framework's ActivityHelper, written from the app's callers:
 * one shared-preferences store for every key (the forms without a Context use the application),
 * adding a fragment to a container, and the theme colour.
 */
package org.aisen.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;

import com.garlarix.caimaosport.R;

import org.aisen.android.common.context.GlobalContext;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** null when the key is not stored. */
    public static String getShareData(String key) {
        return prefs(GlobalContext.getInstance()).getString(key, null);
    }

    /** "" when the key is not stored. */
    public static String getShareData(Context context, String key) {
        return getShareData(context, key, "");
    }

    public static String getShareData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void putShareData(String key, String value) {
        prefs(GlobalContext.getInstance()).edit().putString(key, value).commit();
    }

    public static boolean getBooleanShareData(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanShareData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongShareData(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLongShareData(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static int getIntShareData(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putIntShareData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void addFragmentToActivityOrFragment(FragmentManager manager, Fragment fragment, int containerId) {
        addFragmentToActivityOrFragment(manager, fragment, containerId, null);
    }

    public static void addFragmentToActivityOrFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commit();
    }

    /**
     * The app theme's colour, whatever the context: an Application context has no theme of its
     * own, so the manifest's application theme is applied.
     */
    public static int getThemeColor(Context context) {
        return ResourceUtils.getColorByAttr(new ContextThemeWrapper(context, context.getApplicationInfo().theme),
                R.attr.theme_color);
    }
}
