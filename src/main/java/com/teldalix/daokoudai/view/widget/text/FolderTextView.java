package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;

/**
 * TextView that cuts long text to foldLine lines ending in "...查看详情", or shows the full text plus
 * "收起". Both tails are clickable and toggle the state.
 */
public class FolderTextView extends AppCompatTextView {

    // true when the full text with "收起" is shown
    private boolean folded = false;
    // fold already applied to the current text
    private boolean upToDate = false;
    // text is being set internally by setUpdateText
    private boolean updatingText = false;
    // default line space multiplier: 1.0
    private float lineSpacingMultiplier = 1.0f;
    //default line space extra: 0
    private float lineSpacingExtra = 0.0f;
    // current full text
    private String text;
    // set link color
    private int linkColor;
    // set fold line
    private int foldLine;

    private OnFoldListener foldListener;

    public void setOnFoldListener(OnFoldListener foldListener) {
        this.foldListener = foldListener;
    }

    public interface OnFoldListener {
        /**
         *
         * @param textView current folder text view
         * @param folded true when the full text is shown
         */
        void onFoldChanged(FolderTextView textView, boolean folded);
    }

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
        // Default is 3 lines.
        foldLine = ta.getInt(R.styleable.FolderTextView_foldLine, 3);
        linkColor = context.getResources().getColor(R.color.list_item_num);
        ta.recycle();

    }

    /**
     * Measures with the current width, so it only gives the real wrapping once the view has been
     * laid out. That is why it is called from onDraw.
     */
    private void applyFold() {
        // split words with line
        Layout layout = buildLayout(text);
        int lineCount = layout.getLineCount();
        // no need fold
        if (lineCount <= getFoldLine()) {
            setUpdateText(text);
            return;
        }

        setUpdateText(folded ? buildExpandedText(text) : buildFoldedText(text));

        // use this method to get the movement
        // that make fold state changing available
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The flag tells setText this is display text, so this.text keeps the unfolded original.
     * onDraw clears it.
     */
    private void setUpdateText(CharSequence text) {
        updatingText = true;
        setText(text);
    }

    public int getFoldLine() {
        return foldLine;
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
    }


    /**
     * The values are kept so buildLayout wraps with the same spacing as the drawn text and the
     * line counts agree.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * Takes effect only when the text is next folded, after a new setText or a toggle.
     */
    public void setFold(boolean folded) {
        this.folded = folded;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // change content for fold
        if (TextUtils.isEmpty(this.text) || !updatingText) {
            // text is fresh, need re-fold
            upToDate = false;
            this.text = text == null ? "" : String.valueOf(text);
        }
        // set for final show
        super.setText(text, type);
    }

    private Layout buildLayout(String text) {
        return new StaticLayout(text, getPaint(),
                (getWidth() - getPaddingLeft() - getPaddingRight()),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fresh text for word with line
        if (!upToDate) {
                applyFold();
        }

        // get result from applyFold
        super.onDraw(canvas);
        // rebuild layout flag
        upToDate = true;
        // replaced end
        updatingText = false;
    }

    /**
     * One span is shared by the folded and the expanded text.
     */
    ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            // Flips the state and forces a re-fold on the next draw. The listener gets the new
            // state.
            folded = !folded;

            upToDate = false;

            if (foldListener != null) {
                foldListener.onFoldChanged(FolderTextView.this, folded);
            }
            invalidate();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }

    };

    private SpannableString buildFoldedText(String u) {
        String text = fitFoldedText(u);
        // Only the last 4 characters, "查看详情", are clickable, not the "...".
        int start = text.length() - 4;
        int end = text.length();
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(toggleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    private SpannableString buildExpandedText(String u) {
        String text = u + "收起";
        // "收起" is 2 characters.
        int start = text.length() - 2;
        int end = text.length();
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(toggleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    private String fitFoldedText(String u) {
        String text = u + "...查看详情";
        // get fixed length text
        Layout layout = buildLayout(text);
        // still too long: cut the original text at the fold line and retry
        if (layout.getLineCount() > getFoldLine()) {
            // slice for the last line starting offsets
            int x = layout.getLineEnd(getFoldLine());
            if (u.length() < x) {
                x = u.length();
            }
            x--;
            // recursively split current string
            return fitFoldedText(u.substring(0, x));
        }
        return text;

    }

}
