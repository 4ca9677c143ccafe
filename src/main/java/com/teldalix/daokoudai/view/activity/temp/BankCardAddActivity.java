/*
 * Lets the user bind a bank card, choosing between a fast-pay supported bank list and a general
 * bank list. Both lists are requested when the events are set up and are shown through one shared
 * adapter. isGeneralBankMode records which list the adapter holds, and each list keeps its own
 * selected index. bindBankCard validates the card number, posts "bindCard" with isFastPay set to
 * the opposite of the mode, and opens the returned URL in a web screen for a result.
 * onActivityResult then opens BankCardAddCompleteActivity and finishes. The "isBinding" extra
 * turns the form read-only, changes the tip text, and is kept across recreation.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.BankItem;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.ui.adapter.StringListAdapter;
import com.daldafen.tool.view.list.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡添加
 */
public class BankCardAddActivity extends AppBaseActivity {
    private boolean isGeneralBankMode; //是否是普通银行账户添加
    private boolean isBinding; //是否是绑定银行账户

    /**
     * Null until the matching request succeeds; the tab handlers ignore taps while a list is null
     * or empty.
     */
    private ArrayList<String> supportBankList, generalBankList;
    /**
     * -1 means nothing is selected yet; otherwise this is an index into the matching list,
     * restored when its tab is reselected.
     */
    private int selectedSupportIndex = -1, selectedGeneralIndex = -1;

    private TextView supportTab, generalTab;
    private TextView bankNameView;
    private InnerListView bankListView;
    private StringListAdapter bankAdapter;
    private ScrollView scrollContainer;

    /**
     * 载入快捷支付银行列表
     */
    private void loadSupportBanks() {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "supportFastBandList", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                Object json = ApiRequest.parseJsonOrString(result);
                try {
                    // Stored and pushed into the adapter, because the adapter was created while
                    // this list was still null; this makes the supported list the default one on
                    // display.
                    supportBankList = BankItem.fromJsonArray(((JSONObject) json).getJSONArray("bankList"));
                    bankAdapter.setItems(supportBankList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    /**
     * 载入普通银行列表
     */
    private void loadGeneralBanks() {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "getGeneralBankList", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                Object json = ApiRequest.parseJsonOrString(result);
                try {
                    // Only stored; it reaches the adapter when the general tab is tapped.
                    generalBankList = BankItem.fromJsonArray(((JSONObject) json).getJSONArray("bankList"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard() {
        // Card number is not trimmed: it must be digits only and 16 to 22 characters long; e.g. 19
        // digits pass, while any space fails isDigitsOnly.
        EditText cardNumEdit = (EditText) findViewById(R.id.et_card_num);
        String bankCardNo = cardNumEdit.getText().toString();

        if (TextUtils.isEmpty(bankCardNo) || !TextUtils.isDigitsOnly(bankCardNo) || bankCardNo.length() < 16 || bankCardNo.length() > 22) {
            VdsAgent.showToast(Toast.makeText(BankCardAddActivity.this, R.string.error_invalid_card_num, Toast.LENGTH_SHORT));
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            VdsAgent.showToast(Toast.makeText(BankCardAddActivity.this, R.string.error_not_login, Toast.LENGTH_SHORT));
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            json.put("bankCard", bankCardNo);
            // Supported tab means fast pay (true) and the general tab means false; the chosen bank
            // name is not part of the payload.
            json.put("isFastPay", isGeneralBankMode ? false : true);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "bindCard", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                Object json = ApiRequest.parseJsonOrString(result);
                try {
                    // The server replies with the bind page url and its returnUrl; request code 1
                    // is the one onActivityResult checks.
                    Intent intent = new Intent(activity, WebBrowserWebNoTitleActivity.class);
                    intent.putExtra("url", ((JSONObject) json).getString("url"));
                    intent.putExtra("returnUrl", ((JSONObject) json).getString("returnUrl"));
                    intent.putExtra("title", "我的银行卡");
                    BankCardAddActivity.this.startActivityForResult(intent, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // The completion screen opens for every result, including cancel or other request codes,
        // and this activity always finishes. isFinish is set only for request 1 with RESULT_OK and
        // a returned url containing "ret_code=0000".
        Intent intent = new Intent(BankCardAddActivity.this, BankCardAddCompleteActivity.class);

        if (reqCode == 1 && resultCode == RESULT_OK) {
            String resultUrl = data.getStringExtra("url");
            if (resultUrl != null && resultUrl.contains("ret_code=0000")) {
                intent.putExtra("isFinish", true);
            }

            // Result 13 is set whenever the web screen returns RESULT_OK, whatever the ret_code.
            setResult(13);
        }

        startActivity(intent);
        finish();
    }

    @SuppressWarnings("unused")
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_bind_bank_card:
                bindBankCard();
                break;
            case R.id.tv_bank_card_supported:
                // Switching tabs swaps the adapter items, restores that tab's selection and shows
                // its bank name, or clears it when nothing is selected.
                if (supportBankList != null && supportBankList.size() > 0) {
                    bankAdapter.setItems(supportBankList);
                    bankAdapter.setSelectedIndex(selectedSupportIndex);
                    if (selectedSupportIndex == -1) {
                        bankNameView.setText("");
                    } else {
                        bankNameView.setText(supportBankList.get(selectedSupportIndex));
                    }

                    isGeneralBankMode = false;
                    supportTab.setSelected(!isGeneralBankMode);
                    generalTab.setSelected(isGeneralBankMode);
                }

                break;
            case R.id.tv_bank_card_general:
                if (generalBankList != null && generalBankList.size() > 0) {
                    bankAdapter.setItems(generalBankList);
                    bankAdapter.setSelectedIndex(selectedGeneralIndex);
                    if (selectedGeneralIndex == -1) {
                        bankNameView.setText("");
                    } else {
                        bankNameView.setText(generalBankList.get(selectedGeneralIndex));
                    }
                    isGeneralBankMode = true;

                    supportTab.setSelected(!isGeneralBankMode);
                    generalTab.setSelected(isGeneralBankMode);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the 132 dp value is converted to pixels for
        // ViewUtils.bindToggleAndScroll.
        ViewUtils.bindToggleAndScroll(bankNameView, bankListView, scrollContainer, true, ViewUtils.dpToPx(activity, 132.0F));
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Defaults to false, which leaves the form editable.
        isBinding = getIntent().getBooleanExtra("isBinding", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_add_bank_card);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        supportTab = (TextView) findViewById(R.id.tv_bank_card_supported);
        generalTab = (TextView) findViewById(R.id.tv_bank_card_general);
        // isGeneralBankMode starts false, so the supported tab starts selected.
        supportTab.setSelected(!isGeneralBankMode);
        generalTab.setSelected(isGeneralBankMode);

        LinearLayout bankResultLayout = (LinearLayout) findViewById(R.id.ll_bank_result_layout);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        EditText bankNum = (EditText) ViewFinder.findView(this, R.id.et_card_num);
        Button bindButton = (Button) ViewFinder.findView(this, R.id.btn_bind_bank_card);
        // In binding mode every input is disabled; otherwise only the card number and bind button
        // are explicitly enabled, and the tabs and bank name keep their layout state.
        if (isBinding) {
            supportTab.setEnabled(false);
            generalTab.setEnabled(false);
            bankNameView.setEnabled(false);
            bankNum.setEnabled(false);
            bindButton.setEnabled(false);
        } else {
            bankNum.setEnabled(true);
            bindButton.setEnabled(true);
        }

        TextView warnTips = (TextView) findViewById(R.id.tv_warn_tips);
        // Tip strings are parsed as HTML; in binding mode the text size is also set in pixels from
        // text_size_third.
        if (isBinding) {
            warnTips.setText(Html.fromHtml(resources.getString(R.string.binding_bank_error_tips)));
            warnTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_third));
        } else {
            warnTips.setText(Html.fromHtml(resources.getString(R.string.common_error_tips)));
        }

        bankListView = (InnerListView) findViewById(R.id.lv_bank_list);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the list of the current mode, since the adapter holds that
                // list; the list then closes and bankNameView is deselected.
                if (isGeneralBankMode) {
                    selectedGeneralIndex = position;
                    bankNameView.setText(generalBankList.get(position));
                } else {
                    selectedSupportIndex = position;
                    bankNameView.setText(supportBankList.get(position));
                }
                bankAdapter.setSelectedIndex(position);

                bankNameView.setSelected(false);
                bankListView.setVisibility(View.GONE);
            }
        });
        // supportBankList is still null here; loadSupportBanks fills the adapter later.
        bankAdapter = new StringListAdapter(BankCardAddActivity.this, supportBankList);
        bankListView.setAdapter(bankAdapter);
        scrollContainer = (ScrollView) getContentView().findViewById(com.teldalix.daokoudai.R.id.scrollView);

        // 初始化银行列表
        loadSupportBanks();
        // Both requests are sent one after the other, and each shows and dismisses the loading
        // dialog for itself.
        loadGeneralBanks();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Restores the binding flag so that initEvents disables the same inputs after recreation.
        isBinding = savedInstanceState.getBoolean("isBinding");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("isBinding", isBinding);
    }
}
