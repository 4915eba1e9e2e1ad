/*
 * Drives the settings screen, which offers feedback, logout, about-us and privacy pages and shows
 * a version label. launch starts it for a result with REQUEST_CODE_SETTING. After a confirmed
 * logout, AccountHelper calls back onLogoutSuccess, which returns RESULT_OK and finishes. The
 * about-us and privacy entries open NewsDetailActivity with a NewsBean that carries only an id,
 * plus a separate title string.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * Of the AccountChangeListener callbacks, only onLogoutSuccess does anything; the others have
 * empty bodies.
 */
public class SettingFragment extends BaseFragment implements AccountHelper.AccountChangeListener {

    /**
     * 打开设置页的请求码
     */
    public static final int REQUEST_CODE_SETTING = 1;

    @ViewInject(id = R.id.feedback, click = "onFeedBackClick")
    View feedBack;
    @ViewInject(id = R.id.logout, click = "logout")
    View logout;
    @ViewInject(id = R.id.aboutUs, click = "onAboutUsClick")
    View aboutUs;
    @ViewInject(id = R.id.privacy_protect, click = "onPrivacyProtect")
    View privacyProtect;
    @ViewInject(id = R.id.version)
    TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and up navigation are set on the hosting activity in onCreate, before the
        // layout is built.
        getBaseActivity().setTitle(R.string.setting);
        getBaseActivity().enableDisplayHomeAsUp();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        // The version label is a fixed string written here, not read from the app's package info.
        version.setText("3.5.0");
    }

    /**
     * 退出帐户
     */
    void logout(View view) {
        // Logout runs only from the dialog's button, so a dismissed dialog leaves the account
        // untouched.
        DialogHelper.showBtnDialog(getActivity(), getString(R.string.logout), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing this fragment as the listener is what routes the logout result to
                // onLogoutSuccess below.
                new AccountHelper(getBaseActivity(), SettingFragment.this).logout();
            }
        });
    }

    /**
     * 查看用户反馈列表
     */
    public void onFeedBackClick(View view) {
        FeedbackFragment.launch(this);
    }

    /**
     * 查看关于我们
     */
    public void onAboutUsClick(View view) {
        NewsBean newsBean = new NewsBean();
        // Only the id is set on the bean; the page title is passed separately to launch.
        newsBean.setId(1);//关于我们

        NewsDetailActivity.launch(this, newsBean, getResources().getString(R.string.about_us_title));
    }

    /**
     * 查看隐私保护
     */
    public void onPrivacyProtect(View view) {
        NewsBean newsBean = new NewsBean();
        newsBean.setId(112378);//隐私保护

        NewsDetailActivity.launch(this, newsBean, getResources().getString(R.string.privacy_protect));
    }

    //## --------------------------------------账户改变的回调---------------------------------------------

    @Override
    public void onAccountUpdate(UserBean loginedUser) {

    }

    @Override
    public void onLoginSuccess(UserBean loginedUser) {

    }

    @Override
    public void onLoginFailure(String error) {

    }

    @Override
    public void onLogoutSuccess() {
        // The caller receives RESULT_OK under REQUEST_CODE_SETTING and can refresh its account
        // state; the intent carries no extras.
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    public static void launch(Fragment fragment) {
        // Launching for a result is what lets onLogoutSuccess hand RESULT_OK back to the calling
        // fragment.
        MyFragmentContainerActivity.launchForResult(fragment, SettingFragment.class, new FragmentArgs(), REQUEST_CODE_SETTING);
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_setting;
    }
}
