/*
 * Stand-in for the org.aisen.android framework's NiftyDialogBuilder, written from the app's
 * callers: a dialog with a title bar, a message, an optional custom view and up to two buttons,
 * set up through chained calls (layout {@code comm_ui_nifty_dialog}). A title, message or button
 * text left null hides that part. A button click runs its listener, if any, then closes the
 * dialog. The entry animation is not rebuilt (withDuration is accepted and has no effect).
 */
package org.aisen.android.ui.widget.niftymodaldialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlarix.caimaosport.R;

public class NiftyDialogBuilder extends Dialog {

    private final View root;
    private final TextView title;
    private final TextView message;
    private final Button button1;
    private final Button button2;
    private View.OnClickListener click1;
    private View.OnClickListener click2;

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comm_ui_nifty_dialog);
        root = findViewById(R.id.niftyRoot);
        title = findViewById(R.id.niftyTitle);
        message = findViewById(R.id.niftyMessage);
        button1 = findViewById(R.id.niftyButton1);
        button2 = findViewById(R.id.niftyButton2);
        withTitle(null).withMessage(null).withButton1Text(null).withButton2Text(null);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click1 != null)
                    click1.onClick(v);
                dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click2 != null)
                    click2.onClick(v);
                dismiss();
            }
        });
    }

    public NiftyDialogBuilder withDuration(int duration) {
        return this;
    }

    public NiftyDialogBuilder withMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withDialogColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public NiftyDialogBuilder withButton1Drawable(int resId) {
        button1.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withButton2Drawable(int resId) {
        button2.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        return setPart(title, text);
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        return setPart(message, text);
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        return setPart(button1, text);
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        return setPart(button2, text);
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        click1 = listener;
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        click2 = listener;
        return this;
    }

    /** Puts {@code view} in the dialog's custom area, replacing any earlier one. */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        FrameLayout custom = findViewById(R.id.niftyCustomView);
        custom.removeAllViews();
        custom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private NiftyDialogBuilder setPart(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }
}
