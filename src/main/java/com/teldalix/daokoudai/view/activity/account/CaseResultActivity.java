/*
 * Shows the case result layout and turns characters 12 to 18 of the attorn_note text into a red
 * link that opens AttornBuyNoteActivity; the back view finishes the screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;

public class CaseResultActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_case_result);
    }

    @Override
    protected void initEvents() {

        TextView view = ViewFinder.findView(getContentView(),R.id.attorn_note);
        CharSequence text = view.getText();
        SpannableString span = new SpannableString(text);
        // The span covers indices 12 to 18 of whatever text the layout gives attorn_note; setSpan
        // throws if that text is shorter than 18 characters.
        span.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                AttornBuyNoteActivity.start(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the colour is overridden; the underline from the base ClickableSpan
                // remains.
                ds.setColor(getResources().getColor(R.color.red));
            }
        },12,18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(span);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
