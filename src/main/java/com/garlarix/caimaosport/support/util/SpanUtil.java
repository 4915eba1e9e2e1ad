/*
 * Provides clickable text spans that open a tribe or a user screen from the Activity hosting the
 * clicked view. Each span extends a base that draws without an underline, and the user spans act
 * only while someone is logged in.
 */
package com.garlarix.caimaosport.support.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.ui.activity.TribeActivity;
import com.garlarix.caimaosport.ui.activity.UserActivity;

import org.aisen.android.common.utils.Utils;

/**
 * handle some operation of Span.
 */
public class SpanUtil {

    /**
     * The base span keeps super's link drawing and clears only the underline; its own click does
     * nothing.
     */
    public static class MyClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);    //去除超链接的下划线
        }

        @Override
        public void onClick(View widget) { }
    }

    public static ClickableSpan getGoToTribeSpan(int id, String titleBG) {
        return new GoToTribeSpan(id, titleBG);
    }

    public static ClickableSpan getGoToUserSpan(int uid, int index) {
        return new GoToUserSpan(uid, index);
    }

    /**
     * Returns the concrete type, unlike the two-argument overload, so callers can reach
     * open(Activity); index stays 0.
     */
    public static GoToUserSpan getGoToUserSpan(int uid) {
        return new GoToUserSpan(uid);
    }

    public static class GoToTribeSpan extends MyClickableSpan {

        int id;
        String titleBg;

        public GoToTribeSpan(int id, String titleBG) {
            this.id = id;
            this.titleBg = titleBG;
        }

        @Override
        public void onClick(View widget) {
            // Only the id is set on the TribeBean passed to TribeActivity.launch.
            TribeBean tribe = new TribeBean();
            tribe.setId(id);
            TribeActivity.launch(Utils.getActivityFromView(widget), tribe);
        }
    }

    public static class GoToUserSpan extends MyClickableSpan {

        int id;
        /**
         * Stays 0 when the span is built with the one-argument constructor.
         */
        int index;

        public GoToUserSpan(int id) {
            this.id = id;
        }

        public GoToUserSpan(int id, int index) {
            this.id = id;
            this.index = index;
        }

        /**
         * Opens the same user screen without a click, given an Activity; like onClick, it does
         * nothing when logged out.
         */
        public void open(Activity activity) {
            if (AppApplication.hasLogged())
                UserActivity.launch(activity, id, index);
        }

        @Override
        public void onClick(View widget) {
            if (AppApplication.hasLogged())
                UserActivity.launch(Utils.getActivityFromView(widget), id, index);
        }
    }

}
