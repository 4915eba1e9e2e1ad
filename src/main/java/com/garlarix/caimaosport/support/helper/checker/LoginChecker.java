/*
 * Stops the check chain when no user is logged in, returning the login prompt and, if action is
 * on, opening the login screen and showing the prompt; otherwise it defers to the next checker.
 */
package com.garlarix.caimaosport.support.helper.checker;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.ui.activity.LoginActivity;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.ViewUtils;

public class LoginChecker extends CheckHandler {

    @Override
    public String check() {
        if (!AppApplication.hasLogged()) {
            String tips = GlobalContext.getInstance().getString(R.string.pls_login_first);

            if (action) {
                LoginActivity.launch(getActivity());
                ViewUtils.showMessage(tips);
            }

            return tips;
        }

        return dealByNextIfExist();
    }

}
