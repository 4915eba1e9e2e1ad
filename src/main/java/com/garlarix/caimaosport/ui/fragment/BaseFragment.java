package com.garlarix.caimaosport.ui.fragment;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.bean.UserBean;

import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.fragment.ABaseFragment;

public abstract class BaseFragment extends ABaseFragment implements UserBean.GetUser {

    @Override
    public AisenBaseActivity getBaseActivity() {
        return (AisenBaseActivity) getActivity();
    }

    @Override
    public UserBean getLoginUser() {
        return AppApplication.instance().getLoginUser();
    }

    public UserBean getUser() {
        return getLoginUser();
    }

    @Override
    public boolean hasLogged() {
        return AppApplication.instance().hasLogged();
    }

    /**
     * -1 means no onResume has run yet, so the first resume only records the user and never flags
     * a change.
     */
    private int lastLoginUserId = -1;

    private boolean accountStateChanged = false;

    @Override
    public void onResume() {
        super.onResume();

        int userId = 0;
        if (hasLogged()) {
            userId = getLoginUser().getUserId();
        }

        // Once set, the flag stays true on later resumes until setAccountStateChanged clears it. A
        // logged-out state counts as user id 0, so logging in or out also counts as a change.
        if (!accountStateChanged) {
            if (lastLoginUserId >=0) {
                accountStateChanged = userId != lastLoginUserId;
            }
        }

        lastLoginUserId = userId;
    }

    public boolean isAccountStateChanged() {
        return accountStateChanged;
    }

    public void setAccountStateChanged(boolean accountStateChanged) {
        this.accountStateChanged = accountStateChanged;
    }
}
