package com.garlarix.caimaosport.ui.activity.base;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.bean.UserBean;

import org.aisen.android.ui.activity.basic.AisenBaseActivity;

/**
 * Base of the app's activities: the framework activity plus the current user, as BaseFragment
 * gives it to the fragments.
 */
public class BaseActivity extends AisenBaseActivity implements UserBean.GetUser {

    @Override
    public UserBean getLoginUser() {
        return AppApplication.instance().getLoginUser();
    }

    @Override
    public boolean hasLogged() {
        return AppApplication.hasLogged();
    }
}
