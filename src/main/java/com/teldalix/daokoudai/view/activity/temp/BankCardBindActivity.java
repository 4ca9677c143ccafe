/*
 * Shows one bank card's binding state and starts the binding flow. setupDefaults takes the status
 * code and the card from the intent, and saveState and restoreState carry both across recreation.
 * initEvents fills in the card details and shows one panel for that status. Tapping tv_bind_do
 * calls requestBindAgreement, which posts the user token to the bindAgreement endpoint and opens
 * the returned URL in a web page with request code 1. onActivityResult then inspects the URL that
 * page returns and sets result code 15 for the caller.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.BoundBankAccount;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardBindActivity extends AppBaseActivity {
    /**
     * Starts at 1, the not-bound state, and stays 1 when the intent lacks "bind_status".
     */
    private int bindStatus = 1;
    /**
     * initEvents reads this without a null check, so the starting intent must carry a "bank_card"
     * extra.
     */
    private BoundBankAccount bankCard;

    /**
     * Needs a cached user, because the request body carries that user's token. Without one it only
     * shows a toast asking to log in again and sends nothing.
     */
    private void requestBindAgreement() {
        final ApiRequest request;
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast toast = Toast.makeText(this, R.string.network_error_login_again, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // The request sends a single form field named "params" whose value is the JSON text. In
        // it, fastPay is true and the three noPwd flags are false.
        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            object.put("fastPay", true);
            object.put("noPwdFast", false);
            object.put("noPwdInvest", false);
            object.put("noPwdRepay", false);
            params.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new ApiRequest(imageDir
                + "bindAgreement", params, new ApiErrorCallback() {
            // onStart and onFinish pair up, so the loading dialog shown when the request starts is
            // dismissed when it ends.
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // The response is cast to JSONObject. If url or returnUrl is missing, getString
                // throws, the exception is only printed, and no page opens.
                Object dataObj = ApiRequest.parseJsonOrString(response);
                try {
                    Intent i = new Intent(activity, WebBrowserWebNoTitleActivity.class);
                    i.putExtra("url", ((JSONObject) dataObj).getString("url"));
                    i.putExtra("returnUrl", ((JSONObject) dataObj).getString("returnUrl"));
                    i.putExtra("title", "我的银行卡");
                    // Request code 1 is the value onActivityResult checks to recognise the return
                    // from this web page.
                    startActivityForResult(i, 1);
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
        bindStatus = getIntent().getIntExtra("bind_status", 1);
        bankCard = (BoundBankAccount) getIntent().getSerializableExtra("bank_card");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bank_card_bind);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        TextView bankName = (TextView) findViewById(R.id.tv_bank_name);
        // An empty bank name leaves the view empty and sets it to GONE, so the rows below close
        // the gap.
        bankName.setText(TextUtils.isEmpty(bankCard.getBankName()) ? "" : bankCard.getBankName());
        if (TextUtils.isEmpty(bankCard.getBankName())) {
            bankName.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_card_num)).setText(StringUtils.maskIdNumber(bankCard
                .getBankAccount()));
        ((TextView) findViewById(R.id.tv_account_name)).setText(StringUtils
                .maskFirstChar(bankCard.getBankAccountName()));

        // Each case below sets all four views, so for statuses 1 to 3 one panel is visible, and
        // the bind hint shows only in the not-bound state.
        final TextView bindBtn = (TextView) findViewById(R.id.tv_bind_hint);
        final LinearLayout llBeforeBind = (LinearLayout) findViewById(R.id.ll_before_bind);
        final LinearLayout llHandling = (LinearLayout) findViewById(R.id.ll_handling);
        final LinearLayout llAfterBind = (LinearLayout) findViewById(R.id.ll_after_bind);
        // 1: not bound yet, 2: binding in progress, 3: bound
        switch (bindStatus) {
            case 1:
                bindBtn.setVisibility(View.VISIBLE);
                llBeforeBind.setVisibility(View.VISIBLE);
                llHandling.setVisibility(View.GONE);
                llAfterBind.setVisibility(View.GONE);
                // In the not-bound state, a tappable span inside the fast-pay note opens the page
                // explaining card changes.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    @Instrumented
                    public void onClick(View widget) {
                        VdsAgent.onClick(this, widget);
                        if (widget instanceof TextView) {
                            Intent intent = new Intent(BankCardBindActivity.this, BankCardBindChangeActivity.class);
                            startActivity(intent);
                        }
                    }
                };
                TextView tvFastNote = (TextView) findViewById(R.id.tv_fast_note);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources
                        .getColor(R.color.burlywood));
                // SpanUtils builds one spannable at a time. It begins with the note text, applies
                // the click span and the colour span to characters 47 to 54, enables link clicks
                // on the TextView, then finishes. The offsets are fixed, so they must still cover
                // the intended words if bind_fast_note_1 changes.
                SpanUtils.beginSpannable(resources.getString(R.string.bind_fast_note_1));
                SpanUtils.setSpanDefault((Object) span, 47, 54);
                SpanUtils.setSpanDefault(colorSpan, 47, 54);
                SpanUtils.setupLinkText(tvFastNote);
                tvFastNote.setText(SpanUtils.finishSpannable());
                TextView tvBeforeBindText = (TextView) findViewById(R.id.tv_before_bind_text);
                // Html.fromHtml renders the markup inside the string resource instead of showing
                // the tags.
                tvBeforeBindText.setText(Html.fromHtml(resources.getString(R.string.bank_card_do_bind_tip2)));
                break;
            case 2:
                bindBtn.setVisibility(View.GONE);
                llBeforeBind.setVisibility(View.GONE);
                llHandling.setVisibility(View.VISIBLE);
                llAfterBind.setVisibility(View.GONE);
                // A card whose fast-pay status is exactly "HANDLING" gets the bind button
                // relabelled and disabled. This is the same state onActivityResult sets after an
                // accepted return.
                if (!TextUtils.isEmpty(bankCard.getOpenFastPayStatus()) && bankCard.getOpenFastPayStatus().equals("HANDLING")) {
                    TextView textView = (TextView) ViewFinder.findView(activity, R.id.tv_bind_do);
                    textView.setText("处理中，请稍等几分钟");
                    textView.setEnabled(false);
                }
                break;
            case 3:
                bindBtn.setVisibility(View.GONE);
                llBeforeBind.setVisibility(View.GONE);
                llHandling.setVisibility(View.GONE);
                llAfterBind.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the page started with request code 1 that ends with RESULT_OK is
        // handled; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("url");
            // The returned URL counts as accepted when it contains "ret_code=0000", and only then
            // is the bind button disabled.
            if (url != null && url.contains("ret_code=0000")) {
                TextView textView = (TextView) ViewFinder.findView(activity, R.id.tv_bind_do);
                textView.setText("处理中，请稍等几分钟");
                textView.setEnabled(false);
            }
            // Result code 15 is set for every RESULT_OK return from the bind page, whether or not
            // the URL carried the accepted code.
            setResult(15);
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_bind_do:
                requestBindAgreement();
                break;
            case R.id.tv_store_change_show:
                Intent intent = new Intent(this, BankCardBindChangeShow.class);
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Uses the same keys that saveState writes, so the status and the card survive recreation.
        bindStatus = savedInstanceState.getInt("bind_status");
        bankCard = (BoundBankAccount) savedInstanceState.getSerializable("bank_card");
    }

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putInt("bind_status", bindStatus);
        bundle.putSerializable("bank_card", bankCard);
    }

}
