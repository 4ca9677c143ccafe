/*
 * EditText whose keyboard input connection is wrapped in FilteredInputConnection, so committed
 * text outside that rule is refused.
 */
package com.daldafen.tool.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class NicknameEditText extends EditText {

	public NicknameEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NicknameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// The filter sees only text arriving through the input connection, not text set from code.
		return new FilteredInputConnection(connection, false);
	}
}
