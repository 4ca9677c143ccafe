/*
 * EditText that undoes a typed or pasted insertion containing characters outside a set of allowed
 * ranges. A TextWatcher snapshots the text before each change. After an insertion of two or more
 * chars it scans the new part, and on a hit it shows a toast, restores the snapshot and moves the
 * cursor to the end. The ignoreChange flag lets the restoring setText skip both the snapshot and
 * the check.
 */
package com.daldafen.tool.view.edit;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class NoEmojiEditText extends EditText {

	private Context context;

	private int lastSelection;

	private String lastText;

	private boolean ignoreChange;

	/**
	 * 特殊字符:除（单个+多个）（0-9,a-z,A-Z,\wwww), （单个+多个.）（.com,.cn,.net,.org
	 * ),除去（http://,ftp://开头字符）
	 */
	static {
		Pattern
			.compile("^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$");
	}

	public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		addWatcher();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		addWatcher();
	}

	private void addWatcher() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The flag is set just before setText(lastText), so the change that call causes is
				// let through once and the flag is cleared.
				if (ignoreChange) {
					ignoreChange = false;
					return;
				}
				// Only pure insertions are checked; any change that removes or replaces characters
				// returns here.
				if (arg2 != 0)
					return;
				// The inserted text starts at the reported change start. For example,
				// with a start of 3 and 2 chars inserted, chars 3 to 5 are checked.
				if (arg3 >= 2) { // 表情符号的字符长度最小为2
					CharSequence ss = arg0.subSequence(arg1, arg1
							+ arg3);

					if (containsEmoji(ss.toString())) {
						ignoreChange = true;
						Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
						setText(lastText); // 设回原来的值
						Editable etext = getText();
						if (etext instanceof Spannable) {
							Spannable spanText = etext;
							Selection.setSelection(spanText, etext.length());
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// The snapshot is skipped during a restore, so lastText keeps the text from before
				// the rejected insertion.
				if (!ignoreChange) {
					lastSelection = getSelectionEnd();
					lastText = arg0.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Surrogate halves 0xD800 to 0xDFFF fall outside the allowed ranges, so a character stored as
	 * a surrogate pair returns true at its first half; 0xFFFE, 0xFFFF and most control chars also
	 * count.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isAllowedChar(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAllowedChar(char codePoint) {
		return (codePoint == 0x0)
				|| (codePoint == 0x9)
				|| (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
}
