/*
 * Lightweight page that shows the text from the "content" extra as its title and closes like a
 * back press when its background view is tapped.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class PopActivity extends AppBaseActivity {
    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_pop);
        findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the extra in onResume rather than initViews re-applies the text each time the
        // page returns to the front.
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        ((TextView)findViewById(R.id.theme_title)).setText(content);
    }
}
