/*
 * Collects a name and an ID card number, checks them locally and sends them through
 * SDK.bindingIDCard on a background WorkTask. ViewInject wires the ok button to submit, which
 * starts BindingIDCardTask only when every check passes. The task parses the returned JSON, then
 * either shows the server's errorMessage or reports success and closes the host activity. launch
 * opens the fragment inside MyFragmentContainerActivity with empty arguments.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * 身份证绑定
 *
 */
public class IDCardBindingFragment extends BaseFragment {

    @ViewInject(id = R.id.name)
    EditText name;
    @ViewInject(id = R.id.idcard)
    EditText idcard;
    @ViewInject(id = R.id.ok, click = "submit")
    Button ok;

    /**
     * The checks run in order (empty name, then non-Chinese name, then empty ID) and stop at the
     * first failure with a message. The ID number's format is not checked here.
     */
    void submit(View view) {
        if (TextUtils.isEmpty(name.getText().toString())) {
            showMessage("姓名不能为空");
            return;
        }
        // The untrimmed text goes to the regex, so a name with a leading or trailing space fails
        // here even though the trimmed value is what gets sent.
        if (!isChineseName(name.getText().toString())) {
            showMessage("请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(idcard.getText().toString())) {
            showMessage("身份证不能为空");
            return;
        }

        // The parameter order matters: workInBackground reads params[0] as the name and params[1]
        // as the ID number.
        new BindingIDCardTask(getBaseActivity()).execute(name.getText().toString().trim(),
                idcard.getText().toString().trim());
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setTitle("绑定身份证");
        setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 提交绑定信息
     */
    private class BindingIDCardTask extends WorkTask<String, Void, String> {

        public BindingIDCardTask(AisenBaseActivity activity) {
            super(activity);
        }

        @Override
        public String workInBackground(String... params) throws TaskException {
            return SDK.newInstance().bindingIDCard(params[0], params[1]);
        }

        @Override
        protected void onSuccess(String json) {
            super.onSuccess(json);

            JSONObject jsObject = JSON.parseObject(json);

            // fastjson's getIntValue yields 0 for a missing flag, so a reply without flag is
            // treated as a failure.
            if (jsObject.getIntValue("flag") == 0) {
                showMessage(jsObject.getString("errorMessage"));
            } else {
                showMessage("绑定成功");
                getActivity().finish();
            }
        }

    }

    public static void launch(Fragment from) {
        MyFragmentContainerActivity.launch(from, IDCardBindingFragment.class, new FragmentArgs());
    }

    /**
     * The whole string must be 2 to 5 characters, each in the CJK ideograph range U+4E00 to
     * U+9FA5. For example, "张三" passes, while "张", any Latin letter and any space fail.
     */
    public static boolean isChineseName(String name){
        return name.matches("^[\u4e00-\u9fa5]{2,5}$");
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_idcardbinding;
    }
}
