/*
 * Resets a forgotten password in two server round trips. After a local check that the username and
 * mobile are both non-empty, CheckMobileTask asks the server to verify the pair. Only when that
 * reply's flag equals Constants.SUCCESS_FLAG does FindPwdTask request the reset for the same pair.
 * Each task makes its SDK call in workInBackground and reads the parsed JSON in onSuccess, showing
 * the server's errorMessage whenever the flag is not the success value. A successful reset shows a
 * dialog whose button closes the screen.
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
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;

import org.aisen.android.common.utils.ViewUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;

public class ForgetPasswordActivity extends BaseActivity {

    public static final String USERNAME_RULE = "^([a-zA-Z]+|[ \\u4e00-\\u9fa5]+|[0-9]+|_+)+$";
    @ViewInject(id = R.id.username)
    EditText username;

    @ViewInject(id = R.id.mobile)
    EditText mobile;

    @ViewInject(id = R.id.inputLayoutUsername)
    TextInputLayout inputLayoutUsername;

    @ViewInject(id = R.id.inputLayoutMobile)
    TextInputLayout inputLayoutMobile;

    @ViewInject(click = "ok", id = R.id.ok)
    View ok;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle(R.string.forget_password);
        setDisplayHomeAsUpEnabled(true);
    }

    Handler handler = new Handler();

    @InjectListener
    void ok(View view) {
        // Only the first step starts here; the reset request itself waits for CheckMobileTask's
        // reply.
        if (check()) {
            new CheckMobileTask().execute(getUserName(), getMobile());
        }
    }

    /**
     * The username is checked before the mobile, so at most one prompt is shown per tap.
     */
    private boolean check() {
        if (TextUtils.isEmpty(getUserName())) {
            showMessage("请输入用户名");
            return false;
        } else if (TextUtils.isEmpty(getMobile())) {
            showMessage("请输入手机号");
            return false;
        }
        return true;

    }

    private String getUserName() {
        // Both getters trim, so a field holding only spaces fails check.
        return username.getText().toString().trim();
    }

    private String getMobile() {
        return mobile.getText().toString().trim();
    }

    private void findMyPwd(String userName, String mobile) {
        // Takes the pair that was checked, not whatever the fields hold when the check returns.
        new FindPwdTask().execute(userName, mobile);
    }

    /**
     * The second step, started only from CheckMobileTask.onSuccess with params ordered username,
     * mobile.
     */
    class FindPwdTask extends WorkTask<String, Integer, JSONObject> {
        @Override
        public JSONObject workInBackground(String... params) throws TaskException {
            String userName = params[0];
            String mobile = params[1];
            return JSON.parseObject(SDK.newInstance().findPassword(userName, mobile));
        }

        @Override
        protected void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);

            // Any flag other than Constants.SUCCESS_FLAG, including a reply with no flag, is
            // treated as an error.
            if (jsonObject.getIntValue("flag") != Constants.SUCCESS_FLAG) {
                // 错误信息提示
                ViewUtils.showMessage(jsonObject.getString("errorMessage"));
            } else {
                // The dialog's button is the only path here that finishes the activity, so the
                // user stays on the form after any error.
                DialogHelper.showBtnDialog(ForgetPasswordActivity.this, "您的手机将会收到新密码短信", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForgetPasswordActivity.this.finish();
                    }
                });
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
        }
    }

    /**
     * Keeps the pair it was given in fields so onSuccess can hand the same values to the reset
     * step.
     */
    class CheckMobileTask extends WorkTask<String, Integer, JSONObject> {
        String userName;
        String mobile;

        @Override
        public JSONObject workInBackground(String... params) throws TaskException {
            // Set in the background before onSuccess runs, so they are filled by the time
            // onSuccess reads them.
            userName = params[0];
            mobile = params[1];
            return JSON.parseObject(SDK.newInstance().checkForgetPassword(userName, mobile));
        }

        @Override
        protected void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);

            if (jsonObject.getIntValue("flag") != Constants.SUCCESS_FLAG) {
                // 错误信息提示
                ViewUtils.showMessage(jsonObject.getString("errorMessage"));
            } else {
                // Reached only on a success flag; starts FindPwdTask with the pair that was just
                // verified.
                findMyPwd(userName, mobile);
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
        }
    }
}
