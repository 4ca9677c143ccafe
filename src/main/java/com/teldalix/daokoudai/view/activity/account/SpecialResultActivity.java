package com.teldalix.daokoudai.view.activity.account;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;

/**
 * Shows the text from the "content" extra. The contract button opens the "url" extra as a PDF
 * titled "合同".
 */
public class SpecialResultActivity extends AppBaseActivity {

    private String url;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131493076);

        // Both extras may be absent. url is then null and is passed on unchanged when the contract
        // button is tapped.
        url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        TextView contentView = (TextView) findViewById(2131297733);
        contentView.setText(content);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case 2131296313:
                onBackPressed();
                break;
            case 2131296390:
                PdfViewActivity.startWithTitle(activity, url, "合同");
                break;
        }
    }

}
