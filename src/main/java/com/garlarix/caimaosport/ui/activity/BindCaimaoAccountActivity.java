/*
 * Lets a user who signed in through a third-party platform either link an existing account by
 * username and password or log in in one step, using the open id and open type carried by the
 * launch intent. Both buttons hand off to an AccountHelper built in onCreate with this activity as
 * its listener, and results come back through the AccountChangeListener callbacks. On success the
 * activity posts a "REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS" MessageEvent carrying the user and
 * finishes. On failure it shows the error text.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.greenrobot.eventbus.EventBus;

public class BindCaimaoAccountActivity extends BaseActivity implements AccountHelper.AccountChangeListener {

    @ViewInject(click = "bind", id = R.id.bind)
    Button bind;
    @ViewInject(click = "oneStepLogin", id = R.id.oneStepLogin)
    Button oneStepLogin;
    @ViewInject(id = R.id.username)
    EditText username;
    @ViewInject(id = R.id.password)
    EditText password;

    /**
     * Read only from the intent extras in onCreate, so they are null unless the intent carries
     * them; both are passed unchanged to every helper call.
     */
    String openId;
    String openType;
    AccountHelper accountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_caimao_account);
        setTitle(R.string.bind_caimao_account);
        setDisplayHomeAsUpEnabled(true);
        openId = getIntent().getStringExtra("openId");
        openType = getIntent().getStringExtra("openType");

        // The activity serves as both context and listener, so the helper's results land in
        // onLoginSuccess and onLoginFailure below.
        accountHelper = new AccountHelper(this, this);
    }

    @InjectListener
    void bind(View view) {
        // When the base class reports a recent tap under the key "bind", the click is dropped; the
        // one-step button uses its own key.
        if (isShortTimeFromLast("bind"))
            return;

        // Nothing is sent unless both trimmed fields are non-empty; check already shows the
        // prompt.
        if (check()) {
            accountHelper.bindCaimaoAccount(openId, openType, getUserName(), getPassword());
        }
    }

    @InjectListener
    void oneStepLogin(View view) {
        if (isShortTimeFromLast("oneStepLogin"))
            return;

        accountHelper.oneStepLogin(openId, openType);
    }

    private class OneStepLoginTask extends WorkTask<String, Void, UserBean> {

        public OneStepLoginTask(AisenBaseActivity context) {
            super(context);
        }

        @Override
        public UserBean workInBackground(String... params) throws TaskException {
            // The server's JSON reply is parsed here, off the UI thread.
            JSONObject jsonObject = JSON.parseObject(SDK.newInstance().openUserlogin(params[0], params[1]));
            // A non-success flag becomes a TaskException carrying the server's errorMessage; on
            // success the method returns null, so onSuccess receives no user.
            if (jsonObject.getIntValue("flag") != Constants.SUCCESS_FLAG) {
                throw new TaskException(jsonObject.getString("errorMessage"));
            }

            return null;
        }

        @Override
        protected void onSuccess(UserBean bean) {
            super.onSuccess(bean);
        }

    }

    /**
     * The username is checked first, so with both fields empty only the username prompt appears.
     */
    private boolean check() {
        if (TextUtils.isEmpty(getUserName())) {
            showMessage(R.string.pls_input_caimao_username);
            return false;
        } else if (TextUtils.isEmpty(getPassword())) {
            showMessage(R.string.pls_input_caimao_password);
            return false;
        }
        return true;
    }

    private String getUserName() {
        // Trimmed, so input of only spaces such as "   " counts as empty in check.
        return username.getText().toString().trim();
    }

    private String getPassword() {
        return password.getText().toString().trim();
    }

    public static void launch(Context context, String openId, String openType) {
        Intent intent = new Intent(context, BindCaimaoAccountActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("openType", openType);
        // A context that is not an Activity starts it in a new task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAccountUpdate(UserBean userBean) {

    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // LoginActivity listens for this event name and treats it as its own login success.
        EventBus.getDefault().post(new MessageEvent("REGIST_OR_THIRD_PARTY_LOGIN_SUCCESS", userBean));
        finish();
    }

    @Override
    public void onLoginFailure(String errorMsg) {
        showMessage(errorMsg);
    }

    @Override
    public void onLogoutSuccess() {

    }

}
