/*
 * Handles login by username and password or through Weibo, QQ and WeChat. Each input field shows a
 * clear icon and inline errors. Login and third-party buttons delegate to an AccountHelper, which
 * reports results through the AccountChangeListener callbacks. The activity registers on EventBus
 * in onCreate and unregisters in onDestroy. While registered, a
 * "REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS" event posted by account binding or registration is handled
 * exactly like its own successful login. Every activity result is forwarded to the helper, so
 * flows it starts can report back.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.ConfigUtil;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements AccountHelper.AccountChangeListener {

    /**
     * The request code used by both launchForResult variants; callers match it in their own
     * onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 1000;
    @ViewInject(id = R.id.username)
    EditText username;

    @ViewInject(id = R.id.password)
    EditText password;

    @ViewInject(click = "forgetpwd", id = R.id.forgetpwd)
    View forgetpwd;

    @ViewInject(id = R.id.inputLayoutUsername)
    TextInputLayout inputLayoutUsername;

    @ViewInject(id = R.id.inputLayoutPassword)
    TextInputLayout inputLayoutPassword;

    @ViewInject(click = "login", id = R.id.login)
    Button login;

    @ViewInject(click = "regist", id = R.id.regist)
    Button regist;

    @ViewInject(click = "sinalogin", id = R.id.sinalogin)
    View sinalogin;

    @ViewInject(click = "qqLogin", id = R.id.qqLogin)
    View qqLogin;

    @ViewInject(click = "wechatLogin", id = R.id.wechatLogin)
    View wechatLogin;

    /**
     * Shared by the watcher, focus and touch listeners; it is loaded in setEditTextListeners, so
     * that method must run before any of them fire.
     */
    private Drawable clear;
    private AccountHelper accountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.user_login);
        setDisplayHomeAsUpEnabled(true);

        // The listeners go on first so that filling in the saved username fires the watcher and
        // shows the clear icon at once.
        setEditTextListeners();
        setLastLoginUserName();

        accountHelper = new AccountHelper(this, this);

        // Registered only after accountHelper exists, because an event may call onLoginSuccess
        // right away.
        EventBus.getDefault().register(this);
    }

    private void setLastLoginUserName() {
        String lastLoginUserName = ConfigUtil.getLastLoginUserName();
        // A null or empty saved name leaves the field as laid out.
        if (!TextUtils.isEmpty(lastLoginUserName)) {
            username.setText(lastLoginUserName);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventRegistSuccess(MessageEvent event) {
        // Other MessageEvent names are ignored.
        if (TextUtils.equals(event.getName(), "REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS")) {
            // The value is cast without a check, so senders of this name must attach a UserBean,
            // as BindCaimaoAccountActivity does.
            onLoginSuccess((UserBean) event.getValue());
        }
    }

    private void setEditTextListeners() {
        clear = ContextCompat.getDrawable(this, R.drawable.ic_delete);
        // Each field gets its own watcher tied to its own layout, so typing clears only that
        // field's error.
        username.addTextChangedListener(new MyTextWatcher(username, inputLayoutUsername));
        username.setOnFocusChangeListener(new MyOnFocusChangeListener());
        username.setOnTouchListener(new MyOnTouchListener());

        password.addTextChangedListener(new MyTextWatcher(password, inputLayoutPassword));
        password.setOnFocusChangeListener(new MyOnFocusChangeListener());
        password.setOnTouchListener(new MyOnTouchListener());
    }

    @Override
    public void onLoginSuccess(@NonNull UserBean userBean) {
        // The intent carries no data. Callers learn only the result code; a web page that asked for
        // the login hears of it through the "loginSuccess" event.
        EventBus.getDefault().post(new MessageEvent("loginSuccess"));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onLoginFailure(String errorMsg) {
        // This one message is suppressed; any other error text is shown as given.
        if (!TextUtils.equals(errorMsg, "THIRD_PARTY_LOGIN_FIRST_TIME")) {
            showMessage(errorMsg);
        }
    }


    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void launchForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static void launch(ABaseFragment fragment) {
        // A detached fragment has no activity, and the call then does nothing.
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(intent);
        }
    }

    public static void launchForResult(ABaseFragment fragment) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    /**
     * Only the first empty field gets an error. With both empty, only the username layout shows
     * one. The result is true only when errorDescription stays "".
     */
    private boolean checkDataOk() {
        String errorDescription = "";
        if (TextUtils.isEmpty(getUsername())) {
            errorDescription = getString(R.string.pls_input_username);
            inputLayoutUsername.setError(errorDescription);
            inputLayoutUsername.setErrorEnabled(true);
        } else if (TextUtils.isEmpty(getPassword())) {
            errorDescription = getString(R.string.pls_input_password);
            inputLayoutPassword.setError(errorDescription);
            inputLayoutPassword.setErrorEnabled(true);
        }
        return TextUtils.isEmpty(errorDescription);
    }

    private String getUsername() {
        return username.getText().toString().trim();
    }

    private String getPassword() {
        return password.getText().toString().trim();
    }

    void login(View view) {
        if (checkDataOk()) {
            // The same trimmed values that passed checkDataOk are sent to the helper.
            accountHelper.login(getUsername(), getPassword());
        }
    }

    void regist(View view) {
        MobileRegistActivity.launch(this);
    }

    void sinalogin(View view) {
        accountHelper.loginThirdParty("OPEN_PLATFORM_WEIBO");
    }

    void qqLogin(View view) {
        accountHelper.loginThirdParty("OPEN_PLATFORM_QQ");
    }

    void wechatLogin(View view) {
        accountHelper.loginThirdParty("OPEN_PLATFORM_WEIXIN");
    }

    void forgetpwd(View view) {
        ForgetPasswordActivity.launch(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper whatever its request code, since the helper itself
        // decides which ones it handles.
        accountHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccountUpdate(UserBean userBean) {

    }

    @Override
    public void onLogoutSuccess() {

    }

    private class MyTextWatcher implements TextWatcher {

        private TextInputLayout textInputLayout;
        private EditText editText;

        MyTextWatcher(EditText editText, TextInputLayout textInputLayout) {
            this.textInputLayout = textInputLayout;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit hides the error set by checkDataOk. The clear icon is shown while the field
            // has text and removed once it is empty.
            textInputLayout.setErrorEnabled(false);
            editText.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, charSequence.length() > 0 ? clear : null, null);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!(view instanceof EditText)) {
                return false;
            }

            EditText editText = (EditText) view;
            // Only the finger lift is examined; all other touch events pass through untouched.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                return false;

            // A tap on the trailing clear icon, while it is shown, empties the field
            if (editText.getCompoundDrawables()[2] != null && motionEvent.getX() > editText.getWidth()
                    - clear.getIntrinsicWidth()) {
                editText.setText("");
                // Turning the lift into a cancel means the EditText, which still gets the event
                // because false is returned, does not also handle it as a normal tap. For example,
                // with a width of 600 and a 48-pixel icon, any lift past x = 552 clears the field.
                motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            }

            return false;
        }

    }

    private class MyOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean focus) {
            if (!(view instanceof EditText)) {
                return;
            }

            EditText editText = (EditText) view;
            // The icon shows only while the field has focus and holds text, so leaving a field
            // hides it even when text remains.
            editText.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, focus && editText.length() > 0 ? clear : null, null);
        }

    }

}
