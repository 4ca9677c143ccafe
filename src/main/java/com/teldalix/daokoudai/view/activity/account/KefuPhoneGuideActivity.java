/*
 * Guides a user through choosing how to change the registered phone number, and shows the original
 * number passed in the intent. While the page is being set up, it asks the server for any pending
 * change request and keeps its status, request number and audit opinion. Option one opens
 * KefuPhoneSelfActivity, but only when no review is in progress. Option two opens
 * KefuPhoneCheckActivity with the stored request data, but only once a request number has arrived.
 * Both options, and the back button, finish this page with RESULT_OK.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.model.bean.account.MobileChangeStatus;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：换绑手机号-引导页
 */
public class KefuPhoneGuideActivity extends AppBaseActivity {

    /**
     * The original number from the "phone" extra is shown on screen and passed on to option one.
     */
    private String phoneNumber;
    //申请编号、审核状态、审核意见
    private String requestNo, status, opinion;

    /**
     * 获取更换手机号申请信息接口
     */
    private void loadResetInfo() {
        // Without a logged-in user no request is made, so requestNo stays empty and option two
        // only shows its retry toast.
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(1);
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("changeType", "REGISTER_MOBILE");
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "changeUserInfo/getResetRegisterMobileInfo", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) {
                    return;
                }
                // Values are kept only when the returned change type is REGISTER_MOBILE, so a
                // response of any other type leaves status, requestNo and opinion unset.
                MobileChangeStatus mobileChangeStatus = MobileChangeStatus.fromJson(jsonObject);

                //只获取换绑手机的状态
                if (TextUtils.equals(mobileChangeStatus.getChangeType(), "REGISTER_MOBILE")) {
                    status = mobileChangeStatus.getChangeStatus();
                    requestNo = mobileChangeStatus.getRequestNo();
                    opinion = mobileChangeStatus.getTotalAuditOpinion();
                }
            }
        }), getDestroyKey());
    }

    private void initActionBar() {
        final ActionBar actionBar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.actionbar);
        Drawable drawable = getResources().getDrawable(R.drawable.white_phone_icon);
        actionBar.setRightImg(drawable);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        phoneNumber = getIntent().getStringExtra("phone");
        loadResetInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.account_activity_kefu_phone_guide);
        initActionBar();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        TextView phone = (TextView) ViewFinder.findView(getContentView(), R.id.phone_number);
        // If the extra is absent, the label ends with the text "null" because the value is joined
        // by string concatenation.
        phone.setText("原手机号：" + phoneNumber);

        View methodOne = ViewFinder.findView(getContentView(), R.id.method_one_layout);
        View methodTwo = ViewFinder.findView(getContentView(), R.id.method_two_layout);
        TextView understandOne = (TextView) ViewFinder.findView(methodOne, R.id.understand);
        TextView understandTwo = (TextView) ViewFinder.findView(methodTwo, R.id.understand);

        understandOne.setText("原手机号可接收短信验证码");
        understandTwo.setText("原手机号无法接收短信验证码");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftbtn:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.method_one_layout:
                // A request under AUDIT blocks option one; until loadResetInfo answers, status is
                // null and the check passes.
                if (TextUtils.equals(status, "AUDIT")) {
                    ToastUtils.updateEmptyToastText("用方式2修改过程中不能使用方式1修改手机号");
                    return;
                }
                Intent intent1 = new Intent(activity, KefuPhoneSelfActivity.class);
                intent1.putExtra("phone", phoneNumber);
                startActivity(intent1);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.method_two_layout:
                // requestNo stays empty until loadResetInfo succeeds, so a tap before the response
                // arrives, or after a failed request, only shows a toast.
                if (TextUtils.isEmpty(requestNo)) {
                    ToastUtils.updateEmptyToastText("网络不好，稍后再试！");
                    return;
                }
                Intent intent2 = new Intent(activity, KefuPhoneCheckActivity.class);
                // KefuPhoneCheckActivity.setupDefaults reads these three extras under the same
                // keys.
                intent2.putExtra("requestNo", requestNo);
                intent2.putExtra("opinion", opinion);
                intent2.putExtra("status", status);
                startActivity(intent2);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.tv_right_phone:
                // Calls are gated on CALL_PHONE the same way as in KefuPhoneCheckActivity, by
                // launching PermissionActivity with request code 1 when the permission is missing
                // and opening the call dialog directly otherwise.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
        }
    }
}
