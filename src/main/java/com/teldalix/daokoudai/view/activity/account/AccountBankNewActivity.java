/*
 * Bank picker. It loads the list of banks from the server for a card number passed in as the
 * "bankCard" extra and shows one row per bank. Tapping a row returns that bank's code, name and
 * icon with RESULT_OK and closes the screen. Pull-to-refresh sends the same request again. The
 * card number is kept in the bundle so the list can be reloaded after the activity is recreated.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.BankInfo;
import com.teldalix.daokoudai.adapter2.AccountSummaryItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行
 *
 */
public class AccountBankNewActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Comes from the "bankCard" intent extra or from the saved bundle. It is sent to the server as
     * "" when null or empty.
     */
    private String bankCardNo;
    /**
     * Holds the most recently parsed list. Each refresh replaces it.
     */
    private List<BankInfo> bankList;

    /**
     * Posts {"bankCardNo": ...} as the "params" field. Both setupDefaults and pull-to-refresh call
     * this.
     */
    private void loadBankList() {
        if (TextUtils.isEmpty(bankCardNo)) {
            bankCardNo = "";
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bankCardNo", bankCardNo);
            // The put sits inside the try, so if building the JSON fails, the request goes out
            // without "params".
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getBankList", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                // Dismisses the dialog and stops the refresh and load-more indicators in one
                // place, for whatever outcome ApiErrorCallback ends with.
                finishLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                // An unparsable result leaves the list already shown unchanged.
                if (jsonObject == null) {
                    return;
                }
                JSONArray shBankBeanList = jsonObject.optJSONArray("shBankBeanList");
                // Reads the "shBankBeanList" array. A null result is shown as the empty view by
                // showBankList.
                bankList = BankInfo.parseBankDetailList(shBankBeanList);
                showBankList(bankList);
            }

            @Override
            public void onError(RequestError error) {
                // Only delegates. Error reporting is left to ApiErrorCallback.
                super.onError(error);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        bankCardNo = getIntent().getStringExtra("bankCard");
        loadBankList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.ac_account_bank_new);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Both views have to exist before any request finishes, because finishLoading uses both of
        // them.
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.recyclerView_bill_item);
        // Paging is off; the whole list is fetched in one call.
        recyclerView.setOnLoadMoreListener(null);
        recyclerView.setEmptyViewLayout(R.layout.item_empty_view_empty_data);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.layout_swipe_refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // A refresh sends the same card number again and replaces the list.
                loadBankList();
            }
        });
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.button_left: {
                finish();
            }
            break;
            default: {

            }
            break;
        }
    }

    private void finishLoading() {
        refreshLayout.finishLoading();
        recyclerView.setLoadingMore(false);
    }

    /**
     * 恢复状态
     *
     * @param bundle
     */
    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Reads the number saved by saveState and fetches the list again, since the list itself is
        // not kept in the bundle.
        bankCardNo = bundle.getString("bankCard");
        loadBankList();
    }

    /**
     * 保存状态
     *
     * @param bundle
     */
    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putString("bankCard", bankCardNo);
    }

    @Override
    public void onItemClick(View view, Object data) {
        // The clicked object is the AccountSummaryItem built in showBankList, and its data is a
        // BankInfo.
        ListItem item = (AccountSummaryItem) data;
        Intent intent = new Intent();
        intent.putExtra("bankCode", ((BankInfo) item.getData()).getBankCode());
        intent.putExtra("bankName", ((BankInfo) item.getData()).getBankName());
        intent.putExtra("bankIcon", ((BankInfo) item.getData()).getBankIcon());
        // The caller reads "bankCode" and "bankName" from this Intent in its own onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showBankList(List<BankInfo> list) {
        // A null list shows the empty-data layout and keeps the old rows out of view.
        if (list == null) {
            recyclerView.setLoadEmptyView(R.layout.item_empty_view_empty_data);
            recyclerView.setShowEmpty(true);
            return;
        }
        List<ListItem> listItems = new ArrayList<ListItem>();
        // Every item gets this activity as its click listener, so a tap goes to onItemClick.
        for (BankInfo bankInfo : list) {
            ListItem listItem = new AccountSummaryItem(bankInfo);
            listItem.setOnItemClickListener(this);
            listItems.add(listItem);
        }
        recyclerView.setLoadEmptyView(R.layout.item_empty_view_empty_data);
        // Replaces all rows with the new list.
        recyclerView.setItems(listItems);
    }
}
