/*
 * Shows the trade-password screen: one entry asks the server for a password-setting web page and
 * opens it, and another opens card binding, which is allowed only once a password exists. The
 * isSet flag drives both entries: it disables the password entry once a password is set and blocks
 * card binding until then. The flag comes from the launching intent and is kept through
 * saveState/restoreState. Results come back through onActivityResult, with request code 21 for the
 * web page and 22 for the card-binding screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.common.WebBrowserTransferActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPasswordActivity extends AppBaseActivity {

    /**
     * True once a trade password exists. It is read from the "is_set" extra, which defaults to
     * true when absent, and is set again after a successful web result.
     */
    private boolean isSet;

    /**
     * Sends the cached user's token to the server and opens the page it returns. The password
     * entry stays disabled from this call until onFinish, so further taps cannot start a second
     * request meanwhile.
     */
    private void requestSetPassword() {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonParams.put("setPwdFlag", 2);
            params.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView tvPassword = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_password);
        tvPassword.setEnabled(false);
        ApiRequest request = new ApiRequest(cacheDir + "shModifyPassword", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                TextView tvPassword = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_password);
                // Re-enabled even after success; onActivityResult disables it again only when the
                // web page reports success.
                tvPassword.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                Object result = ApiRequest.parseJsonOrString(data);
                try {
                    Intent intent = new Intent(activity, WebBrowserTransferActivity.class);
                    // getString throws when shUrl or returnUrl is missing, so the catch below
                    // skips navigation entirely; optString gives an empty string for a missing
                    // params value instead.
                    intent.putExtra("url", ((JSONObject) result).getString("shUrl"));
                    intent.putExtra("returnUrl", ((JSONObject) result).getString("returnUrl"));
                    intent.putExtra("params", ((JSONObject) result).optString("params"));
                    intent.putExtra("title", "设置交易密码");
                    intent.putExtra("is_back_to_finish", true);

                    // Request code 21 routes the web page's result to the first branch of
                    // onActivityResult.
                    startActivityForResult(intent, 21);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

        });
        RequestManager.addRequest(request, getPageName());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        isSet = getIntent().getBooleanExtra("is_set", true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_account_password);
    }

    @Override
    protected void initAdapter() {
        TextView btnEdit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_password);
        // Enabled only while no password is set, so a password that is already set cannot be set
        // again from this screen.
        if (isSet) {
            btnEdit.setEnabled(false);
        } else {
            btnEdit.setEnabled(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("url");
                // Success is judged only by the returned URL containing errorNo=0000; any other
                // URL, or a null one, leaves the screen unchanged.
                if (url != null && url.contains("errorNo=0000")) {        // 如果设置成功
                    TextView btnEdit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_password);
                    btnEdit.setText("已设置");
                    isSet = true;
                    btnEdit.setEnabled(false);          // 设置成功,不可再设置
                }
            }
        } else if (requestCode == 22) {
            // A successful card-binding flow reports RESULT_OK to this screen's caller and closes
            // this screen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.text_password:
                requestSetPassword();
                break;
            case R.id.text_bind_card:
                // Card binding is refused with a toast until isSet is true.
                if (!isSet) {
                    ToastUtils.showToast("请先设置交易密码");
                    return;
                }
                Intent intent = new Intent(activity, AccountOpenActivity.class);
                intent.putExtra("isBindCard", true);
                startActivityForResult(intent, 22);
                break;
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // getBoolean returns false when the key is absent, unlike the intent default of true used
        // in setupDefaults.
        isSet = state.getBoolean("is_set");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("is_set", isSet);
    }
}
