/*
 * Shows the bound bank card passed in through the intent (logo, bank name with the card tail,
 * reserved mobile) and offers three actions on it: change the card, change the reserved phone, or
 * unbind. Changing the card opens KefuBankChangeActivity. The other two actions post a request
 * with the login token and open a web page built from the reply's shUrl, returnUrl and params.
 * Each action has its own request code. When the child screen returns its success code, this
 * screen sets RESULT_OK and finishes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.AccountActivation;
import com.teldalix.daokoudai.model.bean.account.BankCard;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.mask.MaskedImageCircle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuBankGuideActivity extends AppBaseActivity {
    /**
     * Both come from intent extras read in setupDefaults. account may be null, and the unbind
     * check treats null as allowed.
     */
    private BankCard bankInfo;
    private AccountActivation account;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        this.bankInfo = (BankCard) getIntent().getSerializableExtra("bankInfo");
        this.account = (AccountActivation) getIntent().getSerializableExtra("account");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.kefu_bank_guide_activity);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        MaskedImageCircle mLogo = (MaskedImageCircle) ViewFinder.findView(getContentView(), R.id.bank_account_image);
        TextView mBankContent = (TextView) ViewFinder.findView(getContentView(), R.id.bank_account_name);
        TextView mBankMobile = (TextView) ViewFinder.findView(getContentView(), R.id.bank_account_mobile);

        // Loads the bank icon into the circular view, with ic_bank_default_logo passed as the
        // default image.
        NetworkImageLoader.loadImage(mLogo, bankInfo.getBankIcon(), "", R.drawable.ic_bank_default_logo);

        // Renders as "<bank name> | 尾号<tail>"; for example, a tail of 1234 ends in "| 尾号1234".
        mBankContent.setText(bankInfo.getBankName() + " | 尾号" + bankInfo.getCardTail());
        mBankMobile.setText(bankInfo.getBankMobile());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20: change card, 21: change reserved phone, 22: unbind card
        switch (requestCode) {
            case 20:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);

                    finish();
                }

                break;

            case 21:
                // The reserved-phone page is expected to return result code -27 here, not
                // RESULT_OK. Any other code leaves this screen open.
                if (resultCode == -27) {
                    setResult(RESULT_OK);

                    finish();
                }

                break;

            case 22:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);

                    finish();
                }

                break;
        }
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        switch (view.getId()) {
            case R.id.header_bar_back_btn:
                finish();
                break;

            case R.id.bank_change_modify:
                startActivityForResult(new Intent(activity, KefuBankChangeActivity.class), 20);
                break;

            case R.id.bank_change_reserve:
                requestChangePhone();
                break;

            case R.id.bank_change_delete:
                // Unbinding is blocked only when account is present and its unbind status equals
                // UNALLOW_UNBIND exactly. A null account or any other status goes on to the unbind
                // request.
                if (account != null && TextUtils.equals(account.getUnbindStatus(), "UNALLOW_UNBIND")) {
                    AccountDialogs.showBalanceNotZeroDialog(activity);
                } else {
                    unbindBankCard();
                }
                break;
        }
    }

    private void requestChangePhone() {
        // Returns silently, with no toast, when no user is logged in.
        if (UserInfoCache.getInstance().getLoginInfo() == null) return;

        Map<String, String> params = new HashMap<>();

        JSONObject param = new JSONObject();
        try {
            param.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());

            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "lmService/modifyExpandMobile", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null) return;

                // RESULT_OK is set before the web page opens. This screen therefore already
                // reports success to its caller, even if it is later closed before the phone
                // change completes.
                setResult(RESULT_OK);

                Intent intent = new Intent(activity, WebBrowserLmAuthActivity.class);
                intent.putExtra("url", result.optString("shUrl"));
                intent.putExtra("params", result.optString("params"));
                intent.putExtra("returnUrl", result.optString("returnUrl"));
                intent.putExtra("title", "修改银行预留手机号");
                intent.putExtra("is_back_to_finish", true);
                startActivityForResult(intent, 21);
            }
        });

        // Requests on this screen are keyed by getDestroyKey, whereas the bind screen keys its
        // requests by getPageName.
        RequestManager.addRequest(request, getDestroyKey());
    }

    private void unbindBankCard() {
        if (UserInfoCache.getInstance().getLoginInfo() == null) return;

        Map<String, String> params = new HashMap<>();

        JSONObject param = new JSONObject();
        try {
            param.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            // The app version code is sent alongside the token, as in the bind request.
            param.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));

            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "lmService/unBindCard", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null) return;

                // As with the phone change, success is reported before the unbind page has run.
                setResult(RESULT_OK);

                Intent intent = new Intent(activity, WebBrowserLmActivity.class);
                intent.putExtra("url", result.optString("shUrl"));
                intent.putExtra("returnUrl", result.optString("returnUrl"));
                intent.putExtra("params", result.optString("params"));
                intent.putExtra("title", "解绑银行卡");
                intent.putExtra("lm_type", AccountOperation.BANK_UNBIND);
                // Request code 22 finishes this screen once the unbind page returns RESULT_OK.
                startActivityForResult(intent, 22);
            }
        });

        RequestManager.addRequest(request, getDestroyKey());
    }
}
