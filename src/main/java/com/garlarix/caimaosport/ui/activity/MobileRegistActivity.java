/*
 * Registers an account by phone number, check code and password. When the phone field loses focus,
 * a check of the name is posted one second later, and ValidateTask marks the field as free or
 * taken. requestCode asks the server for a code. On a success flag it starts a once-a-second
 * countdown on the button, and isCountingDown blocks further requests until the countdown
 * completes. regist checks that the three fields are filled and hands them to AccountHelper. That
 * helper reports back through the AccountChangeListener methods, where success posts an EventBus
 * event and closes the screen.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.aisen.android.common.utils.ViewUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.greenrobot.eventbus.EventBus;

/**
 * 手机号注册
 *
 */
public class MobileRegistActivity extends BaseActivity implements AccountHelper.AccountChangeListener {

    public static void launch(Activity context) {
        Intent intent = new Intent(context, MobileRegistActivity.class);
        context.startActivity(intent);
    }

    /**
     * Accepts runs of Latin letters, spaces or CJK ideographs (U+4E00–U+9FA5), digits, or
     * underscores.
     */
    public static final String USERNAME_RULE = "^([a-zA-Z]+|[ \\u4e00-\\u9fa5]+|[0-9]+|_+)+$";

    @ViewInject(id = R.id.inputLayoutUsername) TextInputLayout inputLayoutUsername;
    @ViewInject(id = R.id.username) EditText username;
    @ViewInject(id = R.id.checkCode) EditText checkCode;
    @ViewInject(id = R.id.inputLayoutPassword) TextInputLayout inputLayoutPassword;
    @ViewInject(id = R.id.password) EditText password;
    @ViewInject(id = R.id.regist, click = "regist") View regist;
    @ViewInject(id = R.id.requestCode, click = "requestCode") TextView requestCode;

    Handler handler = new Handler();
    /**
     * The name is read when the runnable fires, not when focus was lost, so edits made in that
     * second are included.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            new ValidateTask().execute(getUserName());
        }
    };

    private Disposable countdownDisposable;
    private boolean isCountingDown = false;
    /**
     * Length of the resend countdown in ticks. One tick is emitted per second, so it is also the
     * wait in seconds.
     */
    int WAIT_TIME = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_regist);
        setTitle(R.string.user_regist);
        setDisplayHomeAsUpEnabled(true);

        // The name is checked with the server a second after the field loses focus.
        username.setOnFocusChangeListener((v, hasFocus) -> {
            // Each focus loss posts a new check. Several quick focus changes each send their own
            // request.
            if (!hasFocus)
                handler.postDelayed(run, 1000);
        });
    }

    @InjectListener
    void regist(View view) {
        if (check()) {
            // The result arrives in onLoginSuccess or onLoginFailure.
            new AccountHelper(this, this).regist(getUserName(), getPassword(), getCheckCode());
        }
    }

    @InjectListener
    void requestCode(View view) {
        // No new code is asked for while the resend countdown runs.
        if (!isCountingDown && checkBeforeRequestCode()) {
            new RequestCheckCodeTask().execute(getUserName());
        }
    }

    private boolean check() {
        // Fields are checked in this order: phone, password, code. Only the first empty one is
        // reported.
        if (TextUtils.isEmpty(getUserName())) {
            showMessage("请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(getPassword())) {
            showMessage("请输入密码");
            return false;
        }
        if (TextUtils.isEmpty(getCheckCode())) {
            showMessage("请输入验证码");
            return false;
        }
        return true;
    }
    private boolean checkBeforeRequestCode() {
        if (TextUtils.isEmpty(getUserName())) {
            showMessage("请输入手机号码");
            return false;
        }

        return true;
    }

    private String getUserName() {
        return username.getText().toString().trim();
    }
    private String getPassword() {
        return password.getText().toString().trim();
    }
    private String getCheckCode() {
        return checkCode.getText().toString().trim();
    }

    /**
     * 检测用户名是否在服务器上不存在
     */
    private boolean isNotExistInServerDb(CommenResultBean checkBean) {
        // The name counts as free only when the flag is 0 and the server message says the user
        // does not exist. Any other result, including flag 0 with a different message, is treated
        // as taken.
        boolean isNotExist = false;
        // 用户名不存在
        if (checkBean.getFlag() == 0 && checkBean.getErrorMessage() != null && checkBean.getErrorMessage().contains("用户不存在")) {
            isNotExist = true;
        }

        return isNotExist;
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // A successful registration is reported through the login callback. The new user is
        // broadcast under this event name, and the screen closes.
        EventBus.getDefault().post(new MessageEvent("REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS", userBean));
        finish();
    }

    @Override
    public void onLoginFailure(String errorMessage) {
        showMessage(errorMessage);
    }

    @Override
    public void onAccountUpdate(UserBean user) {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not change the button after the activity is
        // destroyed.
        if (countdownDisposable != null)
            countdownDisposable.dispose();
    }

    /**
     * 发送验证码后Rx倒计时
     */
    private void startCheckCodeCountdown() {
        // Drops a running countdown first, so two timers never write to the button at once.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }

        // interval emits 0, 1, 2, … on a background scheduler, and take keeps 60 of them.
        // doOnSubscribe sets the flag at once, before the first tick a second later. observeOn
        // moves the view updates to the main thread.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> isCountingDown = true)
                .take(WAIT_TIME)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                            // Shows WAIT_TIME − count, so the button reads 60 after the first
                            // second and 1 at the last tick.
                            requestCode.setText(String.format(getString(R.string.check_code_countdown), WAIT_TIME - count));
                        }
                        , ignoreError()
                        , () -> {
                            // Runs once after the last tick. It restores the label and allows a
                            // new request.
                            requestCode.setText(getString(R.string.request_checkcode));
                            isCountingDown = false;
                        });
    }

    public static Consumer<? super Throwable> ignoreError() {
        // Errors from the countdown stream are dropped.
        return throwable -> {
        };
    }

    class RequestCheckCodeTask extends WorkTask<String, Integer, JSONObject> {

        @Override
        public JSONObject workInBackground(String... strings) throws TaskException {
            return JSON.parseObject(SDK.newInstance().requestCheckCode(strings[0]));
        }

        @Override
        protected void onSuccess(JSONObject json) {
            super.onSuccess(json);

            // The server message is shown in both cases, but only a success flag starts the
            // countdown. A failed request leaves the button usable for another try.
            if (json.getIntValue("flag") != Constants.SUCCESS_FLAG) {
                ViewUtils.showMessage(json.getString("errorMessage"));
            } else {
                ViewUtils.showMessage(json.getString("errorMessage"));
                startCheckCodeCountdown();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
        }
    }


    /**
     * 验证用户名
     */
    private class ValidateTask extends WorkTask<String, Void, CommenResultBean> {

        @Override
        public CommenResultBean workInBackground(String... params) throws TaskException {
            return SDK.newInstance().validateUserName(params[0]);
        }

        @Override
        protected void onSuccess(CommenResultBean checkBean) {
            super.onSuccess(checkBean);

            // A free name shows the "ok" hint and clears the error text with an empty string. A
            // taken name sets the error text.
            if (isNotExistInServerDb(checkBean)) {
                inputLayoutUsername.setHint(getString(R.string.username_is_ok));
                inputLayoutUsername.setError("");
            } else {
                inputLayoutUsername.setError(getString(R.string.username_is_exist));
            }
        }
    }
}
