/*
 * Shows an explanation screen: its action-bar title comes from the "labelName" intent extra and
 * its body text from "tagDesc", and the back button closes it.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;

/**
 *  快线说明页面：展示标签名称和描述
 */
public class AccountKuaixianActivity extends AppBaseActivity {

    /** 描述文本 */
    private TextView mDescription;

    @Override
    protected void setupDefaults() {
        // The view lookups here depend on the layout set in initViews already being in place; a
        // missing extra leaves the title or text null.
        super.setupDefaults();
        String descript = getIntent().getStringExtra("tagDesc");
        String label = getIntent().getStringExtra("labelName");
        mDescription = (TextView) ViewFinder.findViewCached(getContentView(), R.id.account_kuaixian_description);
        ((ActionBar) findViewById(R.id.action_bar)).setTitle(label);
        mDescription.setText(descript);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_account_kuaixian);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only button_back is handled; clicks on other ids do nothing.
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
        }
    }
}
