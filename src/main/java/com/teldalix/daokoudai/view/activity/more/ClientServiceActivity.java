/*
 * Customer-service menu with four entries: an in-app chat, a phone call, a WeChat contact page and
 * a help center list. The layout and click listeners are set in initViews rather than onCreate.
 * Calling first checks the CALL_PHONE runtime permission; if it is denied, PermissionActivity is
 * launched with request code 1, and onActivityResult then shows the call dialog or a
 * missing-permission toast depending on the result code. The chat entry gathers its settings from
 * PackageUtils and the user identity, starts the chat and logs an analytics event.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.UdeskLauncher;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.umeng.analytics.MobclickAgent;

public class ClientServiceActivity extends AppBaseActivity implements
        View.OnClickListener {


    /**
     * channelName, deviceId, userNickname, userId and appVersion are written only in the udesk
     * click branch, just before being passed to UdeskLauncher.startChat.
     */
    private String channelName;
    private String deviceId;
    private ActionBar actionBar;
    private String userNickname;
    private String userId;
    private String appVersion;

    private void initView() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.getBtnLeft().setClickable(true);
    }

    @Override
    protected void initViews() {
        // The layout is set here, after super.initViews(), and every findViewById below depends on
        // it.
        super.initViews();
        setContentView(R.layout.more_client_service);
        initView();
        findViewById(R.id.udesk).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.help_center).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Request code 1 is the one given to PermissionActivity.launch in onClick; only
                // result code 30 opens the call dialog, and any other result shows the
                // missing-permission toast.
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
        // Stays null for the call and udesk branches, which act directly; only the help center and
        // WeChat branches set it, and it is started after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.help_center:
                intent = new Intent(this, HelpCenterActivity.class);
                intent.putExtra("url", "getHelpList");
                break;
            case R.id.call:
                // Without runtime permission support the dialog opens at once; otherwise it opens
                // only when CALL_PHONE is not denied, and a denied permission is requested first,
                // with the answer handled in onActivityResult.
                if (!PermissionUtils.isRuntimePermissionSupported()){
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }else if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                    PermissionActivity.launch(activity,1,Manifest.permission.CALL_PHONE);
                }else{
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            case R.id.wechat:
                intent = new Intent(this, WeixinContactActivity.class);
                break;
            case R.id.udesk:
                // These getter results are stored in fields with other names and passed to
                // startChat in the order appVersion, channelName, deviceId.
                appVersion = PackageUtils.getUdeskDomain(appContext);
                channelName = PackageUtils.getUdeskSecretKey(appContext);
                deviceId = PackageUtils.getUdeskAppId(appContext);
                // Both the id and the nickname use the login name when user info is cached, and
                // the client id from ClientIdProvider otherwise, so a guest can still open a chat.
                if (UserInfoCache.getInstance().getUserInfo()!= null)
                    userId = AppSettings.getLoginName();
                else
                    userId = ClientIdProvider.getClientId(appContext);
                if (UserInfoCache.getInstance().getUserInfo()!= null)
                    userNickname = AppSettings.getLoginName();
                else
                    userNickname = ClientIdProvider.getClientId(appContext);
                UdeskLauncher.startChat(this,userId,userNickname,appVersion,channelName,deviceId);
                // 友盟统计
                MobclickAgent.onEvent(appContext, "more_question");
                break;
            default:
                finish();
                break;
        }

        if (intent != null) {
            this.startActivity(intent);
        }
    }

}
