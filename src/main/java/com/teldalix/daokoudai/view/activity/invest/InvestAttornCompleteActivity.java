/*
 * Shows the outcome of a lending request, picking a success or failure icon and message from a
 * boolean carried in the result extra and kept across state save and restore; the back control
 * closes it.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

@Deprecated
public class InvestAttornCompleteActivity extends AppBaseActivity {

    /**
     * Defaults to false, so a missing extra shows the failure state.
     */
    private boolean isSuccess;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Written under the same key by saveState, so a recreated screen shows the same outcome.
        isSuccess = savedInstanceState.getBoolean("result");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("result", isSuccess);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        isSuccess = getIntent().getBooleanExtra("result", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_attorn_complete);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Views are looked up here, so initViews must already have set the content view.
        ImageView circle = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.circle);
        TextView description = (TextView) ViewFinder.findViewCached(getContentView(), R.id.description);
        if (isSuccess) {
            circle.setImageResource(R.drawable.image_icon_attron_success);
            description.setText("恭喜您，出借成功!");
        } else {
            circle.setImageResource(R.drawable.image_icon_attron_false);
            description.setText("很遗憾，出借申请失败！");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
