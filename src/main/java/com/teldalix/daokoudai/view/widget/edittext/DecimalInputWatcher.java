package com.teldalix.daokoudai.view.widget.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to at most two digits after the point; a leading point becomes "0.".
 */
public class DecimalInputWatcher implements TextWatcher {

    protected final EditText editText;

    public DecimalInputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        if (point == 0) {
            replace(s, "0" + text);
        } else if (point > 0 && text.length() - point - 1 > 2) {
            replace(s, text.substring(0, point + 3));
        }
    }

    /**
     * Replaces the text and keeps the cursor at its end; the watcher runs again on the new text.
     */
    protected void replace(Editable s, String text) {
        s.replace(0, s.length(), text);
        editText.setSelection(s.length());
    }
}
