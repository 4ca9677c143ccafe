/*
 * Shows a result message passed in the content extra. A tap on view_item_2 opens the document
 * named by the url extra as a PDF titled with the contract label.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.R;

public class SpecialResultActivity extends AppBaseActivity {

    /**
     * Read once in initViews from the url extra. It is null if the caller passed none and is
     * handed on unchanged.
     */
    private String url;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_special_result);

        url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        TextView contentView = (TextView) findViewById(R.id.tv_message);
        contentView.setText(content);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ids other than the two handled here are ignored.
        switch (v.getId()) {
            case R.id.finish:
                onBackPressed();
                break;
            case R.id.view_item_2:
                PdfViewActivity.startWithTitle(activity, url, "合同");
                break;
        }
    }

}
