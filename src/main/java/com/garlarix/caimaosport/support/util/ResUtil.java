package com.garlarix.caimaosport.support.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;

/**
 * Handle some operation of resource files.
 */
public class ResUtil {

    public static int getThemeColor(@NonNull Context context) {
        // Resolves the theme's theme_color attribute to a color resource id, then loads that
        // color.
        return ContextCompat.getColor(context, getResourceId(context, R.attr.theme_color));
    }

    public static int getResourceId(@NonNull Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, attribute references are followed to a final resource. If the
        // theme lacks the attribute, resourceId keeps the new TypedValue's 0.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Get resource uri for default big-loading-img
     */
    public static String getDefaultBigLoading() {
        return "res://"+ AppApplication.getInstance().getPackageName() +"/"+R.drawable.default_bg_big_loading;
    }

    public static String getDefaultTeamHead() {
        return "res://"+ AppApplication.getInstance().getPackageName() +"/"+R.drawable.default_team_icon;
    }

    public static String getDefaultUserHead() {
        // Uses the same team icon drawable as getDefaultTeamHead.
        return "res://"+ AppApplication.getInstance().getPackageName() +"/"+R.drawable.default_team_icon;
    }

}
