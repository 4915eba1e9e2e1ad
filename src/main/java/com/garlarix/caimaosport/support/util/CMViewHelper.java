/*
 * Wraps loading indicators and the finishing of a fragment's host activity so that each call does
 * nothing when the activity is null, which lets callers without an activity use them
 * unconditionally.
 */
package com.garlarix.caimaosport.support.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import org.aisen.android.ui.activity.basic.AisenBaseActivity;

/**
 * 界面工具类
 */
public class CMViewHelper {

    /**
     * 根据实际情况显示Loading
     *
     * @param activity
     */
    public static void showLoading(AisenBaseActivity activity) {
        if (activity != null)
            activity.showLoading();
    }

    /**
     * 根据实际情况隐藏Loading
     *
     * @param activity
     */
    public static void hideLoading(AisenBaseActivity activity) {
        if (activity != null)
            activity.hideLoading();
    }

    /**
     * 结束Fragment中的Activity
     *
     * @param fragment
     */
    public static void finish(@NonNull Fragment fragment) {
        // getActivity gives null once the fragment is detached, and in that case finishing is
        // skipped.
        if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }

}
