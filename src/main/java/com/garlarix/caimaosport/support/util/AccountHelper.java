package com.garlarix.caimaosport.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.bean.WeiboUserBean;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.BindCaimaoAccountActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.aisen.android.common.utils.ViewUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;

import signin.SignInActivity;

/**
 * 账号管理类
 */
public class AccountHelper {

    /**
     * Flag value returned by the open-login lookup when no account is bound to the third-party id
     * yet. OtherAccountTask turns it into the bind-account screen instead of a login failure.
     */
    private static final int OPEN_LOGIN_NOTEXIST = 10;

    private static final int ALIPAY_OPEN_LOGIN_PHONEANDID_EXIST = 11;

    private static final int REQUEST_CODE_SIGN_IN = 3001;

    /** 登录失败错误提示 */
    private String loginErrorMsg;

    /** 账号状态改变监听器 */
    private AccountChangeListener accountListener;

    /**
     * Stays null when the helper is built from a Context that is not an AisenBaseActivity. In that
     * case loginSuccess skips the success toast.
     */
    private AisenBaseActivity activity;

    /** The context the helper was built from, activity or not. */
    private Context context;

    private long time;

    /**
     * The login error text is read once here from the context's resources.
     */
    public AccountHelper(@NonNull Context context, @NonNull AccountChangeListener accountListener) {
        if (context instanceof AisenBaseActivity)
            activity = (AisenBaseActivity) context;
        this.context = context;
        loginErrorMsg = context.getString(R.string.login_failed);
        this.accountListener = accountListener;
    }

    /**
     * The platform's sign-in screen answers through onActivityResult, which LoginActivity forwards.
     */
    public void loginThirdParty(String platform) {
        SignInActivity.signIn(activity, platform, REQUEST_CODE_SIGN_IN);
    }

    /**
     * 美债本地登录
     *
     * @param username
     * @param password
     */
    public void login(String username, String password) {
        new CMLoginTask().execute(username, password);
    }

    /**
     * 使用Token重新登录
     *
     * @param token
     */
    public void userTokenLogin(String token) {
        new UserTokenLoginTask().execute(token);
    }

    /**
     * 手机号注册
     *
     * @param mobile
     * @param password
     * @param authcode
     */
    public void regist(String mobile, String password, String authcode) {
        new CMMobileRegistTask().execute(mobile, password, authcode);
    }

    /**
     * 美债刷新账号余额
     */
    public void refreshBalance() {
        new QueryAccountMoneyTask().execute();
    }

    /**
     * 拿到第三方的openId,去美债一步登陆
     *
     * @param openId   第三方唯一id
     * @param fromType 第三方类型 : SINA，WEIXIN
     */
    public void oneStepLogin(String openId, String fromType) {
        new OneStepLoginTask(activity).execute(openId, fromType);
    }

    /**
     * 绑定美债账号
     *
     * @param caiMaoName 美债登陆账号
     * @param pw         登陆密码
     * @param openId     第三方id
     * @param fromType   第三方类型 SINA，WEIXIN
     */
    public void bindCaimaoAccount(String caiMaoName, String pw, String openId, String fromType) {
        new BindCaimaoAccountTask(activity).execute(caiMaoName, pw, openId, fromType);
    }

    /**
     * 注销
     */
    public void logout() {
        // The push alias has to be removed before the local users are deleted and reloaded,
        // because unRegistYoumeng reads the username from the currently loaded user.
        unRegistYoumeng();


        UserDB.deleteAllUser();
        AppApplication.instance().loadUser();
        accountListener.onLogoutSuccess();
    }

    /**
     * Does nothing when no user is loaded. The alias name and the "CAIMAO" type must match what
     * registYoumeng added.
     */
    private void unRegistYoumeng() {
        if (AppApplication.instance().getLoginUser() != null) {
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.deleteAlias(AppApplication.instance().getLoginUser().getUsername(), "CAIMAO", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    System.out.println(message);
                }
            });
        }
    }

    public void getWxUnoinId(String access_token, String openId) {
        new WXUnionIdTask().execute(access_token, openId);
    }

    /**
     * Asks the WeChat userinfo endpoint for the unionid. The params are the access token, then the
     * openid. The unionid, not the openid, goes on to the account lookup with type
     * OPEN_PLATFORM_WEIXIN.
     */
    class WXUnionIdTask extends WorkTask<String, Integer, JSONObject> {

        @Override
        public JSONObject workInBackground(String... params) throws TaskException {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + params[0] + "&openid=" + params[1];
            SDK sdk = SDK.newInstance();
            String result = sdk.queryByUrl(url);
            return JSON.parseObject(result);
        }

        @Override
        protected void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);
            String unoinId = jsonObject.getString("unionid");
            // An error body (e.g. an expired token) carries no unionid and fails the login.
            if (TextUtils.isEmpty(unoinId))
                accountListener.onLoginFailure(loginErrorMsg);
            else
                openUserloginIfExist(unoinId, "OPEN_PLATFORM_WEIXIN");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK)
            openUserloginIfExist(data.getStringExtra(SignInActivity.OPEN_ID), data.getStringExtra(SignInActivity.PLATFORM));
    }

    /**
     * 查询是否存在第三方账户
     * 拿第三方id去查询美债有没有绑定对应的用户
     *
     * @param fromOpenId 第三方id
     * @param fromType   第三方type SINA,WEIXIN
     */
    public void openUserloginIfExist(String fromOpenId, String fromType) {
        new OtherAccountTask().execute(fromOpenId, fromType);
    }


    /**
     * Looks up the account bound to a third-party id. openId and openType are kept in fields so
     * onFailure can hand them to the bind screen.
     */
    class OtherAccountTask extends WorkTask<String, Integer, UserBean> {

        String openId;
        String openType;

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            openId = params[0];
            openType = params[1];
            SDK sdk = SDK.newInstance();
            String result = sdk.openUserloginIfExist(openId, openType);
            // Flag 10 means no bound account and ends in the bind screen. Flag 1 carries the user.
            // Any other flag fails with the server's errorMessage. The code string thrown for flag
            // 10 must stay identical to the one compared in onFailure.
            JSONObject jsonObject = JSON.parseObject(result);
            //判断是第一个用第三方登陆 或是第三方账号不存在
            if (jsonObject.getIntValue("flag") == OPEN_LOGIN_NOTEXIST)
                throw new TaskException("THIRD_PARTY_LOGIN_FIRST_TIME");
            if (jsonObject.getIntValue("flag") == 1) {
                UserBean user = JSON.parseObject(result, UserBean.class);
                WeiboUserBean weiboUser = getWeiboUser(user);
                user.setWeiboUserBean(weiboUser);
                return user;
            }
            throw new TaskException(jsonObject.getString("errorMessage"));
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            // Only the first-time case opens BindCaimaoAccountActivity; every other failure goes
            // to the listener.
            if (TextUtils.equals(te.getCode(), "THIRD_PARTY_LOGIN_FIRST_TIME"))
                BindCaimaoAccountActivity.launch(context, openId, openType);
            else
                accountListener.onLoginFailure(te.getMessage());
        }
    }


    public interface AccountChangeListener {
        void onAccountUpdate(UserBean account);

        void onLoginSuccess(UserBean account);

        void onLoginFailure(String message);

        void onLogoutSuccess();
    }

    /**
     * Params are the account name, password, openId and fromType, in that order. An empty response
     * is reported as the third-party account being bound already. Any other response is handled
     * like a normal login response.
     */
    private class BindCaimaoAccountTask extends WorkTask<String, Void, UserBean> {

        public BindCaimaoAccountTask(AisenBaseActivity activity) {
            super(activity);
        }


        @Override
        public UserBean workInBackground(String... params) throws TaskException {

            SDK sdk = SDK.newInstance();
            String result = sdk.bindCaimaoAccount(params[0], params[1], params[2], params[3]);
            if (TextUtils.isEmpty(result)) {
                throw new TaskException(context.getString(R.string.third_party_alreay_exist));
            } else {
                //调取本地登陆
                return weiboLoginAfterCaimaoLogin(result);
            }
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            accountListener.onLoginFailure(te.getMessage());
        }
    }

    class CMLoginTask extends WorkTask<String, Integer, UserBean> {

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            String username = params[0];
            String password = params[1];
            return commLogin(username, password);
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            accountListener.onLoginFailure(te.getMessage());
        }

    }

    /**
     * Registers, then logs in with the same credentials, so success reaches the listener as
     * onLoginSuccess. On success the server's errorMessage field is still shown as a message.
     */
    class CMRegistTask extends WorkTask<String, Integer, UserBean> {

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            String username = params[0];
            String password = params[1];

            SDK sdk = SDK.newInstance();
            String result = sdk.caimaoRegist(username, password);

            JSONObject jsonObj = JSON.parseObject(result);
            if (jsonObj.getIntValue("flag") != 1) {
                throw new TaskException(jsonObj.getString("errorMessage"));
            }
            ViewUtils.showMessage(jsonObj.getString("errorMessage"));
            return commLogin(username, password);
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            accountListener.onLoginFailure(te.getMessage());
        }
    }

    /**
     * The flag must be 1, then the mobile number is used as the login name. Success therefore
     * reaches the listener as onLoginSuccess, not as a separate registration callback.
     */
    class CMMobileRegistTask extends WorkTask<String, Integer, UserBean> {

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            String mobile = params[0];
            String password = params[1];
            String authcode = params[2];

            SDK sdk = SDK.newInstance();
            String result = sdk.mobileRegist(mobile, password, authcode);

            JSONObject jsonObj = JSON.parseObject(result);
            if (jsonObj.getIntValue("flag") != 1) {
                throw new TaskException(jsonObj.getString("errorMessage"));
            }

            return commLogin(mobile, password);
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            accountListener.onLoginFailure(te.getMessage());
        }

    }

    /**
     * Updates the four amounts only when the flag is 1 and a user is loaded. Otherwise the current
     * user, possibly null, is returned untouched and onAccountUpdate still fires, so listeners
     * must accept null. Failures are not reported.
     */
    class QueryAccountMoneyTask extends WorkTask<String, Integer, UserBean> {

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            SDK sdk = SDK.newInstance();
            String result = sdk.queryBalance();

            JSONObject jsonObj = JSON.parseObject(result);
            int flag = jsonObj.getIntValue("flag");
            UserBean user = AppApplication.instance().getLoginUser();
            if (flag == 1 && user != null) {
                user.setBalance(jsonObj.getDoubleValue("balance"));
                user.setGold(jsonObj.getDoubleValue("gold"));
                user.setPresent(jsonObj.getDoubleValue("present"));
                user.setScore(jsonObj.getDoubleValue("score"));
                // Saved first and then reloaded so the application's in-memory user carries the
                // new amounts.
                UserDB.insertOrReplaceUser(user);
                AppApplication.instance().loadUser();
            }
            return user;
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            accountListener.onAccountUpdate(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
        }

    }

    private UserBean commLogin(String username, String password) throws TaskException {
        SDK sdk = SDK.newInstance();
        String rspData = sdk.caimaoLogin(username, password);
        return weiboLoginAfterCaimaoLogin(rspData);
    }

    /**
     * Also sets the result on the given user as a side effect. Any error while extracting "wbUser"
     * is rethrown as a TaskException carrying the server's errorMessage.
     */
    public static WeiboUserBean getWeiboUser(UserBean user) throws TaskException {
        SDK sdk = SDK.newInstance();
        JSONObject jsonObject = JSON.parseObject(sdk.getWeiboUserBean(user));
        try {
            WeiboUserBean weiboSingleBean = FastJsonUtils.getSingleBean(jsonObject, "wbUser", WeiboUserBean.class);
            user.setWeiboUserBean(weiboSingleBean);
            return weiboSingleBean;
        } catch (Exception e) {
            throw new TaskException(jsonObject.getString("errorMessage"));
        }

    }

    /**
     * Token relogin failures are silent; the listener is not told.
     */
    private class UserTokenLoginTask extends WorkTask<String, Void, UserBean> {

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            SDK sdk = SDK.newInstance();
            String result = sdk.userTokenlogin(params[0]);
            return weiboLoginAfterCaimaoLogin(result);
        }

        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            // If the response carries no username, the name of the previously loaded user is
            // reused. loginSuccess stores it as the last login name and uses it as the push alias.
            if (TextUtils.isEmpty(user.getUsername())) {
                AppApplication application = (AppApplication) AppApplication.getInstance();
                if (application.getLoginUser() != null) {
                    user.setUsername(application.getLoginUser().getUsername());
                }
            }
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
        }
    }

    private class OneStepLoginTask extends WorkTask<String, Void, UserBean> {

        public OneStepLoginTask(AisenBaseActivity activity) {
            super(activity);
        }


        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            SDK sdk = SDK.newInstance();
            String json = sdk.openUserlogin(params[0], params[1]);
            return weiboLoginAfterCaimaoLogin(json);
        }


        @Override
        protected void onSuccess(UserBean user) {
            super.onSuccess(user);
            loginSuccess(user);
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            accountListener.onLoginFailure(te.getMessage());
        }


    }

    /**
     * Shared parsing for every login path: the flag must be 1, otherwise the server's errorMessage
     * is thrown. A second request then fetches the Weibo user, so a failure there fails the whole
     * login.
     */
    private UserBean weiboLoginAfterCaimaoLogin(String rspData) throws TaskException {
        JSONObject jsonObj = JSON.parseObject(rspData);
        if (jsonObj.getIntValue("flag") != 1) {
            throw new TaskException(jsonObj.getString("errorMessage"));
        }

        UserBean user = JSON.parseObject(rspData, UserBean.class);
        WeiboUserBean weiboUserBean = getWeiboUser(user);
        user.setWeiboUserBean(weiboUserBean);

        return user;
    }

    /**
     * 登录成功处理
     *
     * @param user
     */
    private void loginSuccess(UserBean user) {
        // The user is stored and reloaded before the listener runs, so the listener sees the new
        // user through AppApplication. The push alias is registered last.
        UserDB.insertOrReplaceUser(user);
        AppApplication.instance().loadUser();


        ConfigUtil.saveLastLoginUserName(user.getUsername());

        if (activity != null)
            ViewUtils.showMessage(activity, R.string.login_success);

        if (this.accountListener != null)
            accountListener.onLoginSuccess(user);

        registYoumeng(user);
    }

    /**
     * Binds the username as a push alias of type "CAIMAO". unRegistYoumeng removes the same pair
     * on logout.
     */
    private void registYoumeng(UserBean user) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.addAlias(user.getUsername(), "CAIMAO", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                System.out.println(message);
            }
        });
    }

    /**
     * No-op implementation so callers override only the callbacks they need.
     */
    public static class SimpleAccountChangeListener implements AccountChangeListener {

        @Override
        public void onAccountUpdate(UserBean account) {
        }

        @Override
        public void onLoginSuccess(UserBean account) {
        }

        @Override
        public void onLoginFailure(String message) {
        }

        @Override
        public void onLogoutSuccess() {
        }

    }

}
