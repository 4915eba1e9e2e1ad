/*
 * Checks a text's length against a minimum and a maximum, and passes to the next checker only when
 * the length fits. Null text counts as empty, and the optional name is prefixed to any tip.
 */
package com.garlarix.caimaosport.support.helper.checker;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlarix.caimaosport.R;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.ViewUtils;

/**
 * 内容长度检测
 */
public class SubmitTextChecker extends CheckHandler {

    @NonNull
    private String text;

    /**
     * 最小内容长度
     */
    private int minLength;
    /**
     * 最大内容长度
     */
    private int maxLength;

    /**
     * 这个用于提示内容，默认没有
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SubmitTextChecker(String text) {
        // The defaults allow 1 to 1000 characters.
        this(text, 1, 1000);
    }

    public SubmitTextChecker(String text, int minLength, int maxLength) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public String check() {
        String tips = null;

        // Emptiness is tested first, so "" reports cannot_empty even when minLength is 5, while a
        // 3-character text with minLength 5 reports min_text_length.
        if (text.length() == 0) {
            tips = GlobalContext.getInstance().getString(R.string.cannot_empty);
        }
        else if (text.length() < minLength) {
            tips = GlobalContext.getInstance().getString(R.string.min_text_length, minLength);
        }
        else if (text.length() > maxLength) {
            tips = GlobalContext.getInstance().getString(R.string.max_text_length, maxLength);
        }

        if (!TextUtils.isEmpty(tips)) {
            // With a name set, such as a field label, the tip reads as the name followed by the
            // message.
            if (!TextUtils.isEmpty(name))
                tips = name + tips;

            if (action) {
                ViewUtils.showMessage(tips);
            }

            return tips;
        }

        return dealByNextIfExist();
    }

}
