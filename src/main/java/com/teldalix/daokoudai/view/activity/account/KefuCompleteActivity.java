/*
 * Shows a result screen whose icon, message and title are chosen from the ResultType passed in the
 * "result_type" extra, with a header button for calling customer service. The call button first
 * checks the CALL_PHONE runtime permission. If the permission is denied, it launches
 * PermissionActivity with request code 1. onActivityResult then opens the call dialog only when
 * that activity returns 30, and otherwise shows a toast saying a permission is missing.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

public class KefuCompleteActivity extends AppBaseActivity {
    /**
     * Outcome shown by this screen. Callers pass one of these values as a Serializable extra under
     * "result_type".
     */
    public enum ResultType {
        BANK_OK,
        BANK_COMMIT,
        CHANGE_PHONE,
        CHANGE_BANK_PHONE,
        CHANGE_PHONE_COMMIT
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        ResultType resultType = (ResultType) getIntent().getSerializableExtra("result_type");

        // The header, image and label are looked up here, so the content view must already exist
        // when setupDefaults runs.
        ActionBar mBar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.header_bar);
        ImageView view = (ImageView) ViewFinder.findView(getContentView(), R.id.image);
        TextView label = (TextView) ViewFinder.findView(getContentView(), R.id.label);

        // Each case sets the icon, message and header title together; BANK_OK and CHANGE_PHONE
        // share the same success drawable.
        switch (resultType) {
            case BANK_OK:
                view.setImageDrawable(getResources().getDrawable(R.drawable.ic_result_sucess));
                label.setText("恭喜您，更换银行卡成功！");
                mBar.setTitle("更换银行卡");
                break;

            case BANK_COMMIT:
                view.setImageDrawable(getResources().getDrawable(R.drawable.ic_result_commit));
                label.setText("提交成功！");
                mBar.setTitle("更换银行卡");
                break;

            case CHANGE_PHONE:
                view.setImageDrawable(getResources().getDrawable(R.drawable.ic_result_sucess));
                label.setText("恭喜您，手机号更换成功！");
                mBar.setTitle("更换手机号");
                break;

            case CHANGE_BANK_PHONE:
                view.setImageDrawable(getResources().getDrawable(R.drawable.ic_result_sucess_icon));
                label.setText("恭喜您，预留手机号更换成功！");
                mBar.setTitle("更换预留手机号");
                break;

            case CHANGE_PHONE_COMMIT:
                view.setImageDrawable(getResources().getDrawable(R.drawable.ic_result_commit));
                // Only this case also restyles the label, to BasicColor_3 at 12sp, because it
                // carries a longer review notice.
                label.setText("我们会尽快对您提交的信息进行人工审核，1个工作日内您可在“我的账户-我的消息-系统消息”中查询修改结果");
                label.setTextColor(getResources().getColor(R.color.BasicColor_3));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mBar.setTitle("修改手机号");
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.kefu_complete_activity);

        initActionBar();
    }

    private void initActionBar() {
        ActionBar mBar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.header_bar);
        // Puts the phone icon on the header's right side; the call action itself is handled in
        // onClick.
        mBar.setRightImg(getResources().getDrawable(R.drawable.ic_headerbar_phone));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: CALL_PHONE permission request, 30: permission granted
        if (requestCode == 1) {
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {
                // Any code other than 30 from the permission screen ends with this toast, and no
                // call dialog is shown.
                ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        final int id = view.getId();
        if (id == R.id.header_bar_back_btn) {
            finish();
        } else if (id == R.id.header_bar_image_btn) {
            // On platforms without runtime permissions, and when CALL_PHONE is already granted,
            // the call dialog opens at once. Only a denied permission goes through
            // PermissionActivity.
            if (PermissionUtils.isRuntimePermissionSupported()) {
                if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                    PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
            } else {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            }
        }
    }
}
