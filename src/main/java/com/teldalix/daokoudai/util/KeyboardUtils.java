/*
 * Hides the soft keyboard and sizes EditText hints, using one InputMethodManager fetched when the
 * class loads.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teldalix.daokoudai.control.app.AppRoot;

public class KeyboardUtils {

  private static InputMethodManager inputMethodManager;

  static {
    // Taken from AppRoot's application context at class load, so that context must exist before
    // first use.
    inputMethodManager = (InputMethodManager) AppRoot.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  public static void hideKeyboard(Activity activity) {
    // Needs a focused view for its window token; without focus nothing is hidden.
    if (inputMethodManager != null && inputMethodManager.isActive() && activity != null && activity.getCurrentFocus() != null) {
      inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public static void setHintWithSize(EditText editText, String hint, int size) {
    SpannableString s = new SpannableString(hint);
    // The true flag makes size count in dip; the span covers the whole hint.
    s.setSpan(new AbsoluteSizeSpan(size, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    CharSequence cs = new SpannedString(s);
    editText.setHint(cs);
  }
}
