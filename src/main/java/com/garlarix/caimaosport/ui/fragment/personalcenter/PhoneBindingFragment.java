/*
 * Runs the phone-binding screen: the user enters an 11-digit number, requests a verification code,
 * then submits that code to bind the phone. The static lastRequestCodeTime drives a 60-second
 * cooldown. A HandleTimer refreshes the request button with the seconds left until the cooldown
 * ends, then re-enables it. The timer is stopped in onPause and restarted in onResume if the
 * cooldown is still running. Two WorkTasks call the SDK in the background. A successful code
 * request reveals the code field; a successful bind posts a sticky event and closes the activity.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.common.utils.HandleTimer;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机
 */

public class PhoneBindingFragment extends BaseFragment {

    /**
     * Static, so every instance of this fragment in the process shares it and a recreated screen
     * still sees the last request. The initial 0 puts the current time far more than 60000 ms past
     * it, so no countdown shows on first open.
     */
    private static long lastRequestCodeTime = 0;
    //1min后可重新获取验证码
    private static final int REQUEST_AGAIN_DURATION = 60 * 1000;

    @ViewInject(id = R.id.phone)
    EditText phone;
    @ViewInject(id = R.id.verificationLayout)
    View verificationLayout;
    @ViewInject(id = R.id.verificationCode)
    EditText verificationCode;

    @ViewInject(id = R.id.requestVerificationCode, click = "requestVerificationCode")
    Button requestVerificationCode;

    @ViewInject(id = R.id.binding, click = "binding")
    Button binding;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setTitle(R.string.phone_binding);
        setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each tick recomputes the remaining seconds from lastRequestCodeTime instead of decrementing
     * a counter. A missed or late tick therefore never drifts, and the tick that finds the
     * cooldown over calls reset, which stops the timer.
     */
    HandleTimer timer = new HandleTimer() {

        @Override
        protected void onTime() {
            setVerificationCodeBtnText();
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Only the timestamp is checked, so returning within 60 s of a request brings back the
        // code field and the countdown.
        if (isCountDowning())
            fillDataAfterRequestVerification();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here keeps ticks from writing to the button while the fragment is paused;
        // onResume restarts it when needed.
        timer.stop();
    }

    /**
     * 绑定手机号
     */
    void binding(View view) {

        // check() is evaluated first, so an empty code shows its prompt and isShortTimeFromLast is
        // not consulted. The phone field is not re-validated here, because the bind request sends
        // only the code.
        if (check() && !isShortTimeFromLast("binding")) {
            new BindingTask(getBaseActivity()).execute();
        }
    }

    /**
     * 获取验证码
     */
    void requestVerificationCode(View view) {
        // The length is tested on the trimmed text only; its characters are not checked to be
        // digits.
        if (getPhone().length() != 11)
            showMessage(R.string.pls_input_your_phone);
        else if (!isShortTimeFromLast("requestVerificationCode")) {
            // The timestamp is stamped before the task runs, so the cooldown starts even if the
            // request then fails. Reopening the screen within 60 s will still show the countdown.
            lastRequestCodeTime = System.currentTimeMillis();

            new GetVerificationCodeTask(getBaseActivity()).execute();
        }
    }

    /**
     * UI check
     */
    private boolean check() {
        if (TextUtils.isEmpty(getVerificationCode())) {
            showMessage(R.string.pls_input_verification_code);
            return false;
        }

        return true;
    }

    private String getPhone() {
        return phone.getText().toString().trim();
    }

    private String getVerificationCode() {
        return verificationCode.getText().toString().trim();
    }

    private void fillDataAfterRequestVerification() {
        verificationLayout.setVisibility(View.VISIBLE);
        requestVerificationCode.setEnabled(false);
        verificationCode.requestFocus();

        // Restarting rather than starting guards against a second schedule if this runs again, for
        // example after both onResume and a successful request.
        timer.restart(0, 1000);
    }

    /**
     * 重置验证码按钮
     */
    private void reset() {
        // Puts the button back to its request-again label and re-enables it. Stopping the timer
        // ends the per-second refresh.
        requestVerificationCode.setText(R.string.click_to_get_verification_code_again);
        requestVerificationCode.setEnabled(true);

        timer.stop();
    }

    private boolean isCountDowning() {
        return (System.currentTimeMillis() - lastRequestCodeTime) < REQUEST_AGAIN_DURATION;
    }

    private void setVerificationCodeBtnText() {
        // Integer division truncates the remainder. For example, if 15500 ms have passed, (60000 -
        // 15500) / 1000 = 44, and the button reads 44 seconds.
        if (isCountDowning())
            requestVerificationCode.setText(getString(R.string.remain_second_to_request_again, (REQUEST_AGAIN_DURATION - (System.currentTimeMillis() - lastRequestCodeTime)) / 1000));
        else
            reset();
    }

    /**
     * 获取验证码
     */
    private class GetVerificationCodeTask extends WorkTask<Void, Void, CommenResultBean> {

        public GetVerificationCodeTask(AisenBaseActivity activity) {
            super(activity);
        }

        @Override
        public CommenResultBean workInBackground(Void... voids) throws TaskException {
            // Sends the trimmed phone text as it is when the task runs.
            return SDK.newInstance().getBindPhoneValidateCode(getPhone());
        }

        @Override
        protected void onSuccess(CommenResultBean resultBean) {
            super.onSuccess(resultBean);

            if (resultBean.isSuccess()) {
                DialogHelper.showDialog(getActivity(), getString(R.string.request_verification_code_success_tip));
                // The code field and countdown appear only on a successful response; on failure
                // the server's error message is shown instead.
                fillDataAfterRequestVerification();
            } else {
                showMessage(resultBean.getErrorMessage());
            }
        }
    }

    /**
     * 校验
     */
    private class BindingTask extends WorkTask<Void, Void, CommenResultBean> {

        public BindingTask(AisenBaseActivity activity) {
            super(activity);
        }

        @Override
        public CommenResultBean workInBackground(Void... voids) throws TaskException {
            // Only the entered code is sent; no phone number is passed in this call.
            return SDK.newInstance().bindMobileValidate(getVerificationCode());
        }

        @Override
        protected void onSuccess(CommenResultBean resultBean) {
            super.onSuccess(resultBean);

            if (resultBean.isSuccess()) {
                View.OnClickListener onOkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Posted sticky, so an EventBus subscriber that registers after this
                        // activity finishes still receives the event.
                        EventBus.getDefault().postSticky(new MessageEvent("PHONE_BIND_SUCCESS"));

                        // 返回页面
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                };

                DialogHelper.showBtnDialog(getActivity(), getString(R.string.phone_binding_success), onOkListener);
            } else {
                showMessage(resultBean.getErrorMessage());
            }
        }
    }

    public static void launch(Fragment fragment) {
        MyFragmentContainerActivity.launch(fragment, PhoneBindingFragment.class, new FragmentArgs());
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_phone_binding;
    }
}
