/*
 * Shows one help entry: the action bar gets the "title" extra, and two text views get the
 * "subTitle" and "content" extras passed from HelpDetailFirstActivity. Any click handled by
 * onClick closes the screen.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

public class HelpDetailSecondActivity extends AppBaseActivity {
    private TextView titleView;
    private TextView contentView;
    private Intent intent;
    private ActionBar actionBar;

    private void initActionBar() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.getTvTitle().setText(intent.getStringExtra("title"));
    }

    private void initContentViews() {
        titleView = findViewById(com.teldalix.daokoudai.R.id.title);
        contentView = findViewById(R.id.subTitle);

        // The view with id title shows the "subTitle" extra, and the view with id subTitle shows
        // the "content" extra.
        titleView.setText(intent.getStringExtra("subTitle"));
        contentView.setText(intent.getStringExtra("content"));
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_fragment_detail_second);
        // Stored before the two init methods, which both read extras from this field.
        intent = getIntent();
        initActionBar();
        initContentViews();

    }

}
