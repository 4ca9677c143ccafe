/*
 * Builds styled text through SpannableBuilder: beginSpannable sets the text, the set methods add a
 * color, size, style or any span over a character range, and finishSpannable returns the result.
 * Several methods are other names that forward to these same calls. appendImageLink builds its own
 * SpannableString and does not use that shared state.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.daldafen.tool.util.SpannableBuilder;

/**
 * 富文本拼装: beginSpannable 开始, 各 set 方法加样式, finishSpannable 取结果.
 * 状态为静态, 同一时间只拼装一段文字.
 */
public class SpanUtils {

    /**
     * 无下划线的可点击文字
     */
    public static abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the paint's link color and turns the underline on; turning the
            // underline off afterwards keeps the link color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static void beginSpannable(String text) {
        SpannableBuilder.setText(text);
    }

    public static void create(String text) {
        beginSpannable(text);
    }

    public static SpannableString finishSpannable() {
        return SpannableBuilder.build();
    }

    public static SpannableString build() {
        return finishSpannable();
    }

    public static int getTextLength() {
        return SpannableBuilder.getTextLength();
    }

    public static int length() {
        return getTextLength();
    }

    /**
     * start and end index into the text passed to beginSpannable; getTextLength gives its length
     * for ranges that run to the end.
     */
    public static void setForegroundColor(int color, int start, int end) {
        SpannableBuilder.addColor(color, start, end);
    }

    public static void setRelativeSize(float proportion, int start, int end) {
        SpannableBuilder.addRelativeSize(proportion, start, end);
    }

    public static void setStyleSpan(int style, int start, int end) {
        SpannableBuilder.addStyleSpan(style, start, end);
    }

    public static void setSpan(Object span, int start, int end) {
        SpannableBuilder.addSpan(span, start, end);
    }

    public static void setSpanDefault(Object span, int start, int end) {
        setSpan(span, start, end);
    }

    public static void setClickSpan(ClickableSpan span, int start, int end) {
        setSpan(span, start, end);
    }

    /**
     * 使 TextView 中的可点击文字响应点击
     */
    public static void setupLinkText(TextView textView) {
        // LinkMovementMethod routes touches on the text to its ClickableSpans; without it the
        // spans would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped link from flashing a background color.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static void setClickable(TextView textView) {
        setupLinkText(textView);
    }

    /**
     * text 末尾(最后一个字符)换成图标, 末尾的"查看详情"连同图标可点击
     */
    public static void appendImageLink(Activity activity, TextView textView, String text, int drawableRes,
                                       NoUnderlineClickableSpan clickSpan) {
        SpannableString spannable = new SpannableString(text);
        // text must be non-empty, since the icon replaces the character at end - 1.
        int end = text.length();
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        // ImageSpan draws the drawable within its bounds, which start empty, so they are set to
        // the intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Example: for "查看详情>" (length 5) the icon takes index 4, the ">", and lastIndexOf finds
        // 0, so the click range is 0 to 5, words plus icon; without "查看详情" only the icon, 4 to 5,
        // is clickable.
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int linkStart = text.lastIndexOf("查看详情");
        spannable.setSpan(clickSpan, linkStart < 0 ? end - 1 : linkStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setupLinkText(textView);
        textView.setText(spannable);
    }
}
