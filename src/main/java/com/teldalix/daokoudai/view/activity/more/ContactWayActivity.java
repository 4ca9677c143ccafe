/*
 * Contact page with a single phone entry. Its click flow matches the customer-service menu: the
 * call dialog opens directly when runtime permissions are not supported or CALL_PHONE is granted,
 * and otherwise PermissionActivity asks for the permission with request code 1, whose result comes
 * back to onActivityResult. Any other click closes the page.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

public class ContactWayActivity extends AppBaseActivity implements View.OnClickListener {

    private ActionBar actionBar;

    private void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.getBtnLeft().setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Result code 30 from the permission screen opens the call dialog; any other code
                // shows a toast asking the user to enable the permission in settings.
                if (resultCode == 30){
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }else {
                    ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.callPhone:
                if (!PermissionUtils.isRuntimePermissionSupported()){
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }else if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                    // Returns to onActivityResult with request code 1 once the permission screen
                    // closes.
                    PermissionActivity.launch(activity,1,Manifest.permission.CALL_PHONE);
                }else{
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_contact_way);
        initView();
        // Only callPhone gets a listener here; it is looked up in getContentView(), so this must
        // run after setContentView.
        ViewFinder.findView(getContentView(), R.id.callPhone).setOnClickListener(this);

    }

}
