/*
 * A comment input bar for either a news item or a weibo post, chosen by an id and a BEAN_TYPE read
 * from the arguments bundle. Focus changes swap a hint label for a send button and move the unsent
 * text in and out of an in-memory draft. A tap on send passes through a repeat-tap guard, an id
 * check and a login-then-text checker chain before a WorkTask submits in the background. The task
 * picks the SDK call by type; on success it posts an EventBus message and empties and unfocuses
 * the box, otherwise it shows the returned error message.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.helper.checker.CheckHandler;
import com.garlarix.caimaosport.support.helper.checker.LoginChecker;
import com.garlarix.caimaosport.support.helper.checker.SubmitTextChecker;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.common.utils.SimpleTextWatcher;
import org.aisen.android.common.utils.SystemUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.greenrobot.eventbus.EventBus;

public class CommentSendFragment extends BaseFragment {
    /**
     * 当前activity显示的评论
     */
    public enum BEAN_TYPE {
        /**
         * The value chosen here decides whether submitComment calls the news or the weibo SDK
         * method.
         */
        news, weibo
    }

    public static final String TAG_COMMENT_SEND = "CommentSendFragment";
    public static final String KEY_BEAN_TYPE = "beanType";
    public static final String KEY_BEAN_ID = "beanId";
    private BEAN_TYPE beanType;
    private int beanId;

    @ViewInject(id = R.id.tip)
    private TextView tip;
    @ViewInject(id = R.id.commentEt)
    private EditText commentEt;
    @ViewInject(id = R.id.send, click = "sendComment")
    private TextView send;
    /**
     * Filled when the box loses focus and put back when it regains it, so a draft lives only as
     * long as this fragment instance.
     */
    private String editTextCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The value was stored with putSerializable in newInstance. A missing entry leaves
        // beanType null, which sends submitComment into its failure branch.
        beanType = (BEAN_TYPE) args.get(KEY_BEAN_TYPE);
        // -1 marks a missing id; sendComment refuses any negative id before doing network work.
        beanId = args.getInt(KEY_BEAN_ID, -1);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setListeners();
    }

    @NonNull
    public static ABaseFragment newInstance(int beanId, BEAN_TYPE beanType) {
        ABaseFragment fragment = new CommentSendFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BEAN_ID, beanId);
        args.putSerializable(KEY_BEAN_TYPE, beanType);
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * 所有事件监听器
     */

    @InjectListener
    void sendComment(View view) {
        // Returns early when isShortTimeFromLast reports a recent call under this key, so quick
        // repeated taps do not start a second send.
        if(isShortTimeFromLast("sendComment")){
            return;
        }
        if (beanId < 0) {
            showMessage(getString(R.string.comment_fail));
            return;
        }
        // The login check is the head of the chain with the text check linked after it; check()
        // starts at the head and only the head's isSuccess() is read.
        CheckHandler loginChecker = new LoginChecker();
        SubmitTextChecker submitTextChecker = new SubmitTextChecker(commentEt.getText().toString());
        loginChecker.setNextChecker(submitTextChecker);
        loginChecker.check();
        if (!loginChecker.isSuccess()) {
            return;
        }
        // The submission runs in SendCommentTask's background step; the result is handled in its
        // onSuccess.
        new SendCommentTask().execute();
    }

    /*
     * 所有get,set方法
     */
    private String getContent() {
        return commentEt.getText().toString();
    }

    /*
     * 所有private,protected方法
     */
    private CommenResultBean submitComment() throws TaskException{
        // An unknown or null type does not throw; it yields a bean with flag -1 and the
        // comment_fail message, which onSuccess shows when isSuccess() is false.
        if (beanType == BEAN_TYPE.news) {
            return submitNewsComment();
        } else if(beanType == BEAN_TYPE.weibo){
            return submitWeiboComment();
        }else {
            CommenResultBean failResult = new CommenResultBean();
            failResult.setFlag(-1);
            failResult.setErrorMessage(getString(R.string.comment_fail));
            return failResult;
        }
    }
    private void onCommitSuccess() {
        showMessage(R.string.comment_success);

        // 将发送的内容置空
        commentEt.setText("");

        // The text is emptied before focus is cleared, so the focus listener's blur branch caches
        // an empty draft rather than the comment just sent.
        commentEt.clearFocus();
        // 隐藏输入框
        SystemUtils.hideSoftInput(getActivity(), commentEt);

    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_comment_send;
    }

    private void setListeners() {
        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tip.setVisibility(View.GONE);
                    send.setVisibility(View.VISIBLE);
                    // Restores the draft saved at the last blur; before any blur the cache is
                    // null, and setText(null) leaves the box empty.
                    commentEt.setText(loadEditTextCache());
                } else {
                    tip.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                    // Saves the typed text and then empties the box, so while unfocused only the
                    // tip shows and the draft waits in editTextCache.
                    saveEditTextCache(commentEt.getText().toString());
                    commentEt.setText("");
                }
            }
        });
        commentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sendText = s.toString().trim();
                // Send is enabled only when the trimmed text is non-empty; for example "   " trims
                // to "" and disables it.
                send.setEnabled(!TextUtils.isEmpty(sendText));
            }
        });
    }
    /***
     * 从缓存中读取编辑框内容
     *
     * @return
     */
    private String loadEditTextCache() {
        return editTextCache;
    }

    /***
     * 不保留到SP
     *
     * @param content
     */
    protected void saveEditTextCache(String content) {
        editTextCache = content;
    }
    /*
     * 所有内部类
     */
    private class SendCommentTask extends WorkTask<Void, Void, CommenResultBean> {
        @Override
        public CommenResultBean workInBackground(Void... voids) throws TaskException {
            // getContent() reads the EditText at this point, so the text sent is whatever the box
            // holds when the task runs.
            return submitComment();
        }
        @Override
        protected void onSuccess(CommenResultBean result) {
            if (result.isSuccess()) {
                // Subscribers elsewhere receive this fixed event string after a news or weibo
                // comment is accepted.
                EventBus.getDefault().post(new MessageEvent("NEWS_OR_WEIBO_COMMENT_SUCCESS"));
                onCommitSuccess();
            } else {
                showMessage(result.getErrorMessage());
            }
        }
    }

    /***
     * 提交新闻评论
     *
     * @return
     * @throws TaskException
     */
    private CommenResultBean submitNewsComment() throws TaskException {
        // beanId was checked as non-negative in sendComment before this task started.
        return SDK.newInstance().sendNewsComment(beanId, getContent());
    }
    /***
     * 提交微博详情评论
     *
     * @return
     * @throws TaskException
     */
    private CommenResultBean submitWeiboComment() throws TaskException {
        return SDK.newInstance().sendWeiboComment(beanId, getContent());
    }
}
