/*
 * Assembles a styled SpannableString through static state. setText starts a build, the add methods
 * attach style, size or color spans over a range with SPAN_EXCLUSIVE_EXCLUSIVE, and build returns
 * the result and clears the state. Because the state is shared, one build must finish before
 * another starts, and setText must come before any span call.
 */
package com.daldafen.tool.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class SpannableBuilder {
	private static CharSequence text;
	private static SpannableString spannable;
	
	public static void setText(CharSequence text) {
		SpannableBuilder.text = text;
		spannable = new SpannableString(text);
	}
	
	public static int getTextLength() {
		// Null or empty text both give 0.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		return text.length();
	}
	
	public static void setSpan(Object spanObj, int start, int end, int flag) {
		spannable.setSpan(spanObj, start, end, flag);
	}
	
	public static void addStyleSpan(int style, int start, int end) {
		StyleSpan span = new StyleSpan(style);
		addSpan(span, start, end);
	}
	
	public static void addSpan(Object spanObj, int start, int end) {
		// Exclusive on both ends, so text inserted at a range boundary does not take the span.
		setSpan(spanObj, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static SpannableString build() {
		SpannableString tmp = spannable;
		// Cleared so the next build starts again from setText.
		text = null;
		spannable = null;
		return tmp;
	}
	
	public static void addRelativeSize(float proportion, int start, int end) {
		RelativeSizeSpan span = new RelativeSizeSpan(proportion);
		addSpan(span, start, end);
	}
	
	public static void addColor(int color, int start, int end) {
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		addSpan(span, start, end);
	}
	
}
