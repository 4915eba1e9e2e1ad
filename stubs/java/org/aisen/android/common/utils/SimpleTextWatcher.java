/*
 * Stand-in for the org.aisen.android framework's SimpleTextWatcher, written from the app's
 * callers: a TextWatcher whose methods do nothing, for overriding only the one needed.
 */
package org.aisen.android.common.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
