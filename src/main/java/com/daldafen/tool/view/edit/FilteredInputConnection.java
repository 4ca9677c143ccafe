/*
 * Wraps an input connection so that text committed by the keyboard is passed on only when it
 * matches a fixed character rule.
 */
package com.daldafen.tool.view.edit;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class FilteredInputConnection extends InputConnectionWrapper implements
		InputConnection {

	public FilteredInputConnection(InputConnection connection, boolean mutable) {
		super(connection, mutable);
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// The whole commit must be CJK ideographs, ASCII letters or digits: "a1" passes, while "a
		// b", "!" or an empty commit return false and are dropped.
		String str = text.toString();
		// 可自定义限定规则，此处暂时设为非中文，字母数字不能输入
		if (!str.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$")) {
			return false;
		}
		return super.commitText(text, newCursorPosition);
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		return super.sendKeyEvent(event);
	}

	@Override
	public boolean setSelection(int start, int end) {
		return super.setSelection(start, end);
	}
}
