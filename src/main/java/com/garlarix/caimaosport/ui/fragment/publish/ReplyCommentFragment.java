/*
 * Opens a reply screen for one comment and sends the reply. launchForResult packs the comment id,
 * the name being replied to and the isWeibo flag into fragment arguments, and layoutInit reads
 * them back into fields and puts the name into the input's hint. A tap on send runs sendReply
 * through the click binding on that view. sendReply checks login and text before starting
 * ReplyTask on the typed text.
 */
package com.garlarix.caimaosport.ui.fragment.publish;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.helper.checker.CheckHandler;
import com.garlarix.caimaosport.support.helper.checker.LoginChecker;
import com.garlarix.caimaosport.support.helper.checker.SubmitTextChecker;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;

/**
 * Replies to a news or post comment. On success the screen closes with RESULT_OK, which makes the
 * comment list that opened it (request code 1) reload.
 */
public class ReplyCommentFragment extends BaseFragment {

    private static final int REQUEST_CODE_REPLY = 1;

    public static void launchForResult(Fragment from, int commentId, String replyName, boolean isWeibo) {
        FragmentArgs args = new FragmentArgs();
        args.add("commentId", commentId);
        args.add("replyName", replyName);
        args.add("isWeibo", isWeibo);
        // The three keys added above must match the ones layoutInit reads, or that field is left
        // at its Bundle default.
        MyFragmentContainerActivity.launchForResult(from, ReplyCommentFragment.class, args, REQUEST_CODE_REPLY);
    }

    @ViewInject(id = R.id.commentEt)
    EditText commentEt;

    @ViewInject(id = R.id.send, click = "sendReply")
    View send;

    private int commentId;

    private boolean isWeibo;

    @Override
    public int inflateContentView() {
        return R.layout.fragment_reply_comment;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        Bundle args = getArguments();
        commentId = args.getInt("commentId");
        isWeibo = args.getBoolean("isWeibo");
        // The replyName argument fills the reply_to format, so the hint names the user being
        // answered.
        commentEt.setHint(getString(R.string.reply_to, args.getString("replyName")));

        setTitle(R.string.reply);
        setDisplayHomeAsUpEnabled(true);
    }

    void sendReply(View view) {
        if (isShortTimeFromLast("sendReply")) {
            return;
        }
        // Not logged in opens the login screen; an empty reply is refused with a tip.
        CheckHandler loginChecker = new LoginChecker();
        // The text checker is chained after the login checker and gets the text as it was at the
        // tap; only isSuccess below decides whether the reply is sent.
        loginChecker.setNextChecker(new SubmitTextChecker(commentEt.getText().toString()));
        loginChecker.check();
        if (!loginChecker.isSuccess()) {
            return;
        }
        // The text becomes params[0] of workInBackground.
        new ReplyTask().execute(commentEt.getText().toString());
    }

    private class ReplyTask extends WorkTask<String, Void, CommenResultBean> {

        ReplyTask() {
            super(getActivity());
        }

        @Override
        public CommenResultBean workInBackground(String... params) throws TaskException {
            // Both endpoints get the same comment id and text; only the flag chooses between them.
            if (isWeibo) {
                return SDK.newInstance().replyWeiboComment(commentId, params[0]);
            }
            return SDK.newInstance().replyNewsComment(commentId, params[0]);
        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            // A completed request can still be refused: then the server's message is shown and the
            // screen stays open with the text kept, so it can be sent again.
            if (result.isSuccess()) {
                showMessage(R.string.reply_success);
                // The result is set before finish so that it goes to the screen that launched this
                // one.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                showMessage(result.getErrorMessage());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            showMessage(exception.getMessage());
        }
    }
}
