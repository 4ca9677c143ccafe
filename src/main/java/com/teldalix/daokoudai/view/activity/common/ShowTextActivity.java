/*
 * Shows a title and text taken from the "title" and "content" extras, and the action bar back
 * button closes the screen.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;

public class ShowTextActivity extends StatusBarBaseActivity {

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_show_text);
        TextView actionTitle = ViewFinder.findView(getContentView(), R.id.action_bar_title);
        TextView contentTv = ViewFinder.findView(getContentView(), R.id.content_tv);
        // ScrollingMovementMethod lets the TextView scroll long content by itself, without a
        // surrounding ScrollView.
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        actionTitle.setText(title);
        contentTv.setText(content);
    }

    /**
     * Only the action bar back button is handled, and it closes the screen.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.action_bar_back) {
            finish();
        }
    }
}
