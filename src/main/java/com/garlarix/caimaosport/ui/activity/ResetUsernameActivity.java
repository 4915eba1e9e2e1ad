/*
 * Lets the signed-in user choose a new username and password. Leaving the username field checks
 * its length and character rule, and if those pass it asks the server, after a one-second delay,
 * whether the name is taken. Entering the repeat field flags a password outside 6 to 20
 * characters. The submit view runs check() and then ResetUsernameTask, which sends the new name,
 * the new password and the current username. On a success flag the returned session and token are
 * copied onto the current user, who is saved and reloaded before the screen closes.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.helper.checker.SubmitTextChecker;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.greenrobot.eventbus.EventBus;

/**
 * 修改帐号
 */
public class ResetUsernameActivity extends BaseActivity implements AccountHelper.AccountChangeListener {

    /**
     * Accepts one or more runs, where each run is only letters, only spaces or CJK ideographs,
     * only digits, or only underscores, so "abc_123" matches and "a-b" fails because '-' is in no
     * group.
     */
    public static final String USERNAME_RULE = "^([a-zA-Z]+|[ \\u4e00-\\u9fa5]+|[0-9]+|_+)+$";

    @ViewInject(id = R.id.username)
    EditText username;

    @ViewInject(id = R.id.password)
    EditText password;

    @ViewInject(id = R.id.repeatPassword)
    EditText repeatPassword;


    @ViewInject(id = R.id.inputLayoutUsername)
    TextInputLayout inputLayoutUsername;

    @ViewInject(id = R.id.inputLayoutPassword)
    TextInputLayout inputLayoutPassword;

    @ViewInject(id = R.id.inputLayoutRepeatPassword)
    TextInputLayout inputLayoutRepeatPassword;

    @ViewInject(id = R.id.regist, click = "regist")
    View regist;

    public static void launch(Activity from) {
        Intent intent = new Intent(from, ResetUsernameActivity.class);
        from.startActivity(intent);
    }

    /**
     * Created with the activity, so the delayed username check is posted to the thread that built
     * the screen and can touch the views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_username);
        setTitle(R.string.reset_username);
        setDisplayHomeAsUpEnabled(true);

        username.setOnFocusChangeListener(focusChangeListener);
        repeatPassword.setOnFocusChangeListener(focusChangeListener);
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.username:
                    if (hasFocus)
                        return;
                    // 用户名失去焦点后延时查询是否已存在
                    String usernameError = checkUsername();
                    if (!TextUtils.isEmpty(usernameError)) {
                        inputLayoutUsername.setError(usernameError);
                    } else {
                        // Cancelling any pending check first means focus leaving the field several
                        // times within a second sends only one request. The check reads the field
                        // when it fires, not when it was posted.
                        handler.removeCallbacks(run);
                        handler.postDelayed(run, 1000);
                    }

                    break;
                case R.id.repeatPassword:
                    if (!hasFocus) {
                        return;
                    }

                    // The password is trimmed before counting, so "abc" (3) or a 21-character
                    // entry shows the error as soon as the repeat field gains focus.
                    if (getPassword().length() < 6
                            || getPassword().length() > 20) {
                        inputLayoutPassword.setError(getString(R.string.pwd_error));
                        inputLayoutPassword.setErrorEnabled(true);
                    }
                    break;
            }
        }
    };

    Runnable run = new Runnable() {

        @Override
        public void run() {
            new ValidateTask().execute(getUserName());
        }
    };

    @InjectListener
    void regist(View v) {
        if (check()) {
            // The order matters: ResetUsernameTask reads these as params[0] new name, params[1]
            // new password and params[2] current username.
            new ResetUsernameTask().execute(getUserName(), getPassword(),getCurrentUser().getUsername());
        }
    }

    private boolean check() {
        // Uses the same bounds as checkUsername (3–16) and the focus listener (6–20), with the
        // password checker chained after the username checker; only the head's isSuccess decides.
        SubmitTextChecker usernameChecker = new SubmitTextChecker(getUserName(), 3, 16);
        usernameChecker.setName(getString(R.string.username));
        SubmitTextChecker passwordChecker = new SubmitTextChecker(getPassword(), 6, 20);
        passwordChecker.setName(getString(R.string.password));
        usernameChecker.setNextChecker(passwordChecker);
        usernameChecker.check();
        if (usernameChecker.isSuccess()) {
            // The name must also follow the character rule. The two passwords are compared only
            // after both length checks pass.
            if (!getUserName().matches(USERNAME_RULE)) {
                showMessage(R.string.username_rule_error);
            } else if (TextUtils.equals(getPassword(), getRepeatPassword())) {
                return true;
            } else {
                showMessage(R.string.password_twice_not_equal);
            }
        }

        return false;
    }

    private String getUserName() {
        // Values are trimmed, so " ab " counts as 2 characters and fails the 3-character minimum;
        // the trimmed text is also what gets sent.
        return username.getText().toString().trim();
    }

    private String getPassword() {
        return password.getText().toString().trim();
    }

    private String getRepeatPassword() {
        return repeatPassword.getText().toString().trim();
    }

    /**
     * Returns an empty string on success, which the focus listener reads as no error. Length is
     * tested first, so "a!" reports the length error, not the rule error.
     */
    private String checkUsername() {
        int length = getUserName().length();

        if (length < 3 || length > 16) {
            return getString(R.string.username_error);
        } else if (!getUserName().matches(USERNAME_RULE)) {
            return getString(R.string.username_rule_error);
        }
        return "";
    }

    private boolean isNotExistInServerDb(CommenResultBean result) {
        // The name counts as free only when flag is 0 and the error message contains the
        // user-not-found text. A null message or any other flag is shown as already taken.
        return result.getFlag() == 0 && result.getErrorMessage() != null && result.getErrorMessage().contains("用户不存在");
    }

    private class ValidateTask extends WorkTask<String, Void, CommenResultBean> {

        @Override
        public CommenResultBean workInBackground(String... params) throws TaskException {
            return SDK.newInstance().validateUserName(params[0]);
        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            super.onSuccess(result);
            // 判断这个用户名在服务器是否存在
            if (isNotExistInServerDb(result)) {
                // The hint changes to the "username is ok" text and the error is cleared by
                // setting it to an empty string.
                inputLayoutUsername.setHint(getString(R.string.username_is_ok));
                inputLayoutUsername.setError("");
            } else {
                inputLayoutUsername.setError(getString(R.string.username_is_exist));
            }

        }
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // The MessageEvent tag and the user are posted before finish().
        EventBus.getDefault().post(new MessageEvent("REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS", userBean));
        finish();
    }

    @Override
    public void onAccountUpdate(UserBean userBean) {

    }

    @Override
    public void onLoginFailure(String message) {

    }

    @Override
    public void onLogoutSuccess() {

    }

   private class ResetUsernameTask extends WorkTask<String,Void,String>{

       @Override
       public String workInBackground(String... params) throws TaskException {
           // Uses the three values in the order given by regist.
           return SDK.newInstance().resetUsernameAndPwd(params[0],params[1],params[2]);
       }

       @Override
       protected void onSuccess(String result) {
           super.onSuccess(result);
           JSONObject jsonObject = JSONObject.parseObject(result);
           // The raw response is read twice: once as a JSONObject for the flag and error, and once
           // as a UserBean for the new session, token and username.
           if (jsonObject.getIntValue("flag") ==Constants.SUCCESS_FLAG){
               UserBean newUser = JSON.parseObject(result,UserBean.class);
               //更新本地user
               getCurrentUser().setUsername(getUserName());
               getCurrentUser().setClientUserSession(newUser.getClientUserSession());
               getCurrentUser().setUserToken(newUser.getUserToken());
               // The local name comes from the input field. The session and token come from the
               // response, and the user is written to UserDB before AppApplication reloads it.
               UserDB.insertOrReplaceUser(getCurrentUser());
               AppApplication.instance().loadUser();
               //保存最后登录账号
               ConfigUtil.saveLastLoginUserName(newUser.getUsername());
           //关闭页面
               finish();
           }else{
               showMessage(jsonObject.getString("errorMessage"));
           }
       }
   }
}
