/*
 * Base of a chain of validation checks: each check returns a tip string on failure, or passes on
 * to the next checker through dealByNextIfExist. A null or empty result means the chain passed,
 * and action lets subclasses skip showing messages or opening screens.
 */
package com.garlarix.caimaosport.support.helper.checker;

import android.app.Activity;
import android.text.TextUtils;

import org.aisen.android.ui.activity.basic.AisenBaseActivity;

public abstract class CheckHandler {

    protected boolean action = true;

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    protected CheckHandler nextChecker;

    public CheckHandler() { }

    abstract public String check();

    protected Activity getActivity() {
        return AisenBaseActivity.getRunningActivity();
    }

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setNextChecker(CheckHandler nextChecker) {
        this.nextChecker = nextChecker;
    }

    protected String dealByNextIfExist() {
        String checked = null;

        if (nextChecker != null) {
            checked = nextChecker.check();
        }

        // With no next checker the result stays null, so success becomes true.
        setSuccess(TextUtils.isEmpty(checked));

        return checked;
    }

}
