/*
 * Stand-in for UpdatePlugin's UpdateBuilder. It does no network: the app's code names no update
 * URL, so the newest version is whatever the application (or a test) last gave
 * {@link #setNewestVersion}; with none given, {@link #check()} offers nothing. When the checker
 * says the newest version is an update, check() shows the update dialog on the current activity
 * if the strategy wants one; with no download here, its buttons only close it.
 */
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateChecker;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

public class UpdateBuilder {

    private static Update newest;

    private static Application trackedApplication;

    private static Activity currentActivity;

    private UpdateStrategy strategy;

    private UpdateChecker checker;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    /** Sets the newest version that check() compares against (null: none known). */
    public static void setNewestVersion(Application application, Update update) {
        newest = update;
        if (trackedApplication != application) {
            trackedApplication = application;
            currentActivity = null;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
        }
    }

    public UpdateBuilder strategy(UpdateStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public UpdateBuilder updateChecker(UpdateChecker checker) {
        this.checker = checker;
        return this;
    }

    public void check() {
        Update update = newest;
        Activity activity = currentActivity;
        try {
            if (update == null || activity == null || !checker.check(update)) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        if (strategy.isShowUpdateDialog(update)) {
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + update.getVersionName())
                    .setPositiveButton("更新", null)
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
