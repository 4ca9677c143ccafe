/*
 * Collects a bank card number, an issuing bank and a reserved phone, then starts a card binding
 * whose last step runs in a web page. Right after the layout is set, a first request fetches a
 * requestNo, which the later bind request sends back. The flags bankSelected, phoneFilled and
 * cardNumberFilled are kept current by the two text watchers and by the bank picker result. The
 * commit button is enabled only when all three flags are true. Committing validates the inputs,
 * posts them, opens WebBrowserLmActivity with the reply's URL, returnUrl and params, and finishes
 * with RESULT_OK once that page reports success.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.CardChangeStatus;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuBankBindActivity extends AppBaseActivity {
    /**
     * Change-card request id filled in by loadChangeCardInfo. It stays null until that request
     * succeeds, and bindBankCard sends whatever it holds at commit time.
     */
    private String requestNo;

    /**
     * Both are set from the bank picker result (request 20). bankCode is posted to the server,
     * while bankName is displayed and is the value bindBankCard checks for emptiness.
     */
    private String bankCode;
    private String bankName;

    /**
     * Readiness flags for the commit button. Every input path recomputes the button as the AND of
     * all three, so a change in one field re-evaluates the other two as well.
     */
    private boolean bankSelected;
    private boolean phoneFilled;
    private boolean cardNumberFilled;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.kefu_bank_bind_activity);

        // Runs once per creation of the form. If the fetch fails or has not returned, requestNo is
        // still null when the user commits.
        loadChangeCardInfo();
    }

    @Override
    protected void initPreferences() {
        // Attaches the watchers; from then on, typing in the phone and card fields drives the
        // commit button state.
        setupInputWatchers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20: bank picker, 21: bind page
        if (requestCode == 20) {
            // A cancelled pick leaves the previously chosen bank and its flag untouched.
            if (resultCode == RESULT_OK) {
                bankSelected = true;

                bankCode = data.getStringExtra("bankCode");
                bankName = data.getStringExtra("bankName");

                TextView textView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_bank);
                textView.setText(bankName);
            }

            // Recomputed for every picker result, a cancel included, so the button always reflects
            // the current flags.
            Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
            button.setEnabled(cardNumberFilled && bankSelected && phoneFilled);
        } else if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                // Success is passed to the caller only when the web bind page returns RESULT_OK.
                // Any other result keeps this form open for another attempt.
                setResult(RESULT_OK);

                finish();
            }
        }
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        // Hides the soft keyboard on every click, before any navigation or request starts.
        KeyboardUtils.hideKeyboard(activity);

        switch (view.getId()) {
            case R.id.header_bar_back_btn:
                finish();
                break;

            case R.id.bank_bind_bank:
                Intent intent = new Intent();
                intent.setClass(activity, AccountBankNewActivity.class);
                // Request code 20 routes the chosen bank back through onActivityResult.
                startActivityForResult(intent, 20);
                break;

            case R.id.bank_bind_commit:
                bindBankCard();
                break;
        }
    }

    private void loadChangeCardInfo() {
        // Without a logged-in user there is no token, so the fetch is skipped after a toast and
        // requestNo stays null.
        if (UserInfoCache.getInstance().getLoginInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();

        JSONObject param = new JSONObject();
        try {
            param.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            param.put("requestNo", "");

            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is built from the cacheDir prefix plus a service path; the bind request
        // uses the same prefix.
        ApiRequest request = new ApiRequest(cacheDir + "changeUserInfo/getChangeCardInfo", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();

                JSONObject result = ApiRequest.parseJsonObject(response);
                // A reply that does not parse leaves requestNo unchanged.
                if (result == null) return;

                CardChangeStatus status = CardChangeStatus.parse(result);
                requestNo = status.getRequestNo();
            }

            @Override
            public void onFinish() {
                // Dismissing in both onSuccess and onFinish keeps the loading dialog from staying
                // up, whichever of the two callbacks runs.
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    private void bindBankCard() {
        if (UserInfoCache.getInstance().getLoginInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        EditText mBankMobile = (EditText) ViewFinder.findViewCached(getContentView(), R.id.bank_change_mobile);
        EditText mBankCardNo = (EditText) ViewFinder.findViewCached(getContentView(), R.id.bank_change_number);

        // Both inputs are trimmed before they are checked and sent, so " 6222 " is posted as
        // "6222".
        String bankCardNo = mBankCardNo.getText().toString().trim();
        String bankMobile = mBankMobile.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure: an empty card number, then no
        // bank name, then a mobile that StringUtils.isPhoneNumber rejects. Only that first problem
        // is toasted.
        if (TextUtils.isEmpty(bankCardNo)) {
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        } else if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        } else if (!StringUtils.isPhoneNumber(bankMobile)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        Map<String, String> params = new HashMap<>();

        JSONObject param = new JSONObject();
        try {
            param.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            param.put("bankcardNo", bankCardNo);
            param.put("bankCode", bankCode);
            param.put("mobile", bankMobile);
            // If the info request has not succeeded, requestNo is null, and org.json's put removes
            // the key instead of storing a null.
            param.put("requestNo", requestNo);
            param.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));

            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
        // Disabled while the request is in flight so that a second tap cannot submit again;
        // onFinish turns it back on.
        button.setEnabled(false);

        ApiRequest request = new ApiRequest(cacheDir + "lmService/lmPersonalBindCard", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();

                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null) return;

                // On success, the binding is finished in a web page built from the server's shUrl,
                // returnUrl and params. optString yields an empty string for any key the reply
                // lacks.
                Intent intent = new Intent(activity, WebBrowserLmActivity.class);
                intent.putExtra("url", result.optString("shUrl"));
                intent.putExtra("returnUrl", result.optString("returnUrl"));
                intent.putExtra("params", result.optString("params"));
                intent.putExtra("title", "绑定银行卡");
                intent.putExtra("lm_type", AccountOperation.BANK_BIND);

                // Request code 21 lets the web page's RESULT_OK close this form through
                // onActivityResult.
                startActivityForResult(intent, 21);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();

                Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
                // Re-enabled whatever the readiness flags say; the next text change or bank pick
                // recomputes it.
                button.setEnabled(true);
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    private void setupInputWatchers() {
        Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
        // Starts disabled because all three readiness flags begin false.
        button.setEnabled(false);

        EditText mobile = (EditText) ViewFinder.findViewCached(getContentView(), R.id.bank_change_mobile);
        EditText number = (EditText) ViewFinder.findViewCached(getContentView(), R.id.bank_change_number);

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Null or empty text clears the flag. Otherwise the trimmed length decides, so "
                // " trims to length 0 and clears it, while " 138" sets it.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    phoneFilled = false;
                } else {
                    phoneFilled = editable.toString().trim().length() != 0;
                }

                Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
                button.setEnabled(cardNumberFilled && bankSelected && phoneFilled);
            }
        });

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher, applied to the card number field and to
                // cardNumberFilled.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    cardNumberFilled = false;
                } else {
                    cardNumberFilled = editable.toString().trim().length() != 0;
                }

                Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.bank_bind_commit);
                button.setEnabled(cardNumberFilled && bankSelected && phoneFilled);
            }
        });
    }
}
