/*
 * Shows the lending-scale summary for one financing source: a count of enterprises, the total
 * amount awaiting repayment, and a tappable list of enterprises. setupDefaults copies the
 * enterprise id and financing source from the host activity, wires the pull-to-refresh layout and
 * the list, then calls loadData, and each pull calls loadData again. loadData posts one request
 * whose success path feeds showSummary, which fills the header and hands the items to
 * showEnterprises. Taps on list rows come back through onItemClick, which opens either the
 * enterprise page or a per-enterprise investment screen.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.PlaceholderItemBinder;
import com.teldalix.daokoudai.adapter2.RankItem;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.InvestScaleInfo;
import com.teldalix.daokoudai.model.InvestScaleInfo.InvestScaleItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.InvestSingleCoreActivity;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestCompanyPercentFragment extends FragBase implements
        ListItem.OnItemClickListener {
    /**
     * Copied from the host activity in setupDefaults; sent with the request only when positive,
     * and given to every RankItem built for the list.
     */
    private long coreEnterpriseId;
    private String financingOrion;
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;

    /**
     * With no cached user there is no token to send, so the refresh indicator is stopped and no
     * request goes out. Otherwise the token, the financing source and the optional enterprise id
     * are packed into one JSON object, which is serialized as the single "params" form value.
     */
    private void loadData() {
        if (UserInfoCache.getInstance().getValue() == null) {
            stopRefreshing();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", UserInfoCache.getInstance().getValue().getToken());
            obj.put("financingOrion", financingOrion);
            // Zero or negative means no enterprise filter, so the key is left out of the JSON
            // entirely.
            if (coreEnterpriseId > 0)
                obj.put("coreEnterpriseId", coreEnterpriseId);
            params.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is registered under the fragment's destroy key. onStart shows a cancelable
        // loading dialog, and onFinish hides it and stops the refresh indicator.
        RequestManager.addRequest(
                new ApiRequest(cacheDir + "listInvestScale", params, new ApiErrorCallback() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtils.dismissLoadingDialog();
                        stopRefreshing();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj = ApiRequest.parseJsonObject(response);
                        // An unparseable response is dropped, and the summary and list already on
                        // screen stay as they were.
                        if (obj == null) {
                            return;
                        }
                        InvestScaleInfo info = InvestScaleInfo.fromJson(obj);
                        showSummary(info);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }),
                getDestroyKey());
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(),
                R.id.layout_recycler_view);
        recyclerView.setItemLayout(R.layout.rank_item);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(
                getView(), R.id.base_bgaRefreshLayout);
        refreshLayout.initHeader(activity);
        // Each pull-to-refresh gesture reissues the same request with the same parameters.
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {

            @Override
            public void onLoadLatest() {
                loadData();
            }
        });
    }

    public static InvestCompanyPercentFragment newInstance() {
        InvestCompanyPercentFragment fragment = new InvestCompanyPercentFragment();
        return fragment;
    }

    private void stopRefreshing() {
        refreshLayout.finishLoading();
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The cast means this fragment only works inside InvestCompanyPercentActivity; any other
        // host throws ClassCastException here.
        InvestCompanyPercentActivity pActivity = (InvestCompanyPercentActivity) getActivity();
        coreEnterpriseId = pActivity.enterpriseId;
        financingOrion = pActivity.financingOrion;
        // The refresh layout must be set up before loadData runs, because both loadData's early
        // return and the request's onFinish call stopRefreshing, which uses refreshLayout.
        initRefreshLayout();
        initRecyclerView();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invest_company_percent_fragment, null);
        return v;
    }

    /**
     * Fills the header first, then the list. Totals above 100 are divided by 10000 before
     * formatting, so 25000 shows as formatMoney(2.5) and the del_wan label keeps its layout text.
     * Totals of 100 or less, such as 80, show as formatMoney(80) and the label is set to 元.
     */
    private void showSummary(InvestScaleInfo info) {
        TextView countText = (TextView) ViewFinder.findView(getView(),
                R.id.tv_company_count);
        TextView amountText = (TextView) ViewFinder.findView(getView(),
                R.id.tv_amount);
        TextView wan = (TextView) ViewFinder.findView(getView(), R.id.del_wan);
        countText.setText(info.investScaleSize + "");

        double amount = info.totalWaitRepayAmt;
        if (amount > 100) {
            amountText
                    .setText(StringUtils.formatMoney(amount / 10000.0));
        } else {
            amountText.setText(StringUtils.formatMoney(amount));
            wan.setText("元");
        }
        ArrayList<InvestScaleItem> items = info.investScaleList;
        showEnterprises(items);
    }

    private void showEnterprises(ArrayList<InvestScaleItem> enterprises) {
        // Null or empty input returns before setItems, so whatever list was shown before stays
        // visible.
        if (enterprises == null || enterprises.size() == 0) {
            return;
        }
        List<ListItem<?>> list = new ArrayList<ListItem<?>>();
        for (InvestScaleInfo.InvestScaleItem info : enterprises) {
            // Each row gets the screen's coreEnterpriseId along with its item, and this fragment
            // as its click listener. Three enterprises give four list entries once the placeholder
            // is appended.
            ListItem<?> listItem = new RankItem(info, coreEnterpriseId);
            listItem.setOnItemClickListener(this);
            list.add(listItem);
        }
        // 末尾添加空白占位Item
        ListItem<?> listItem = new PlaceholderItemBinder(
                new InvestScaleItem());
        list.add(listItem);
        recyclerView.setItems(list);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // The trailing placeholder row has no enterprise behind it, so its taps are ignored; every
        // other item is cast to RankItem.
        if (data instanceof PlaceholderItemBinder) {
            return;
        }
        @SuppressWarnings("unchecked")
        ListItem<InvestScaleItem> listItem = (RankItem) data;
        InvestScaleItem obj = listItem.getData();
        // A tap on the tv_baoli view opens the enterprise page only when the item's financingOrion
        // equals that exact constant and the item has an enterprise id; otherwise the tap does
        // nothing. Taps anywhere else open the single-enterprise investment screen, with the
        // item's name, id and financing source passed as extras.
        if (v.getId() == R.id.tv_baoli) {
            if (TextUtils.equals(obj.financingOrion,
                    "1100000000") && !TextUtils.isEmpty(obj.enterpriseId)){
                EnterpriseActivity.start(activity, listItem.getData().getEnterpriseId());
            }
        } else {
            Intent intent = new Intent(activity, InvestSingleCoreActivity.class);
            intent.putExtra("enterpriseName", obj.enterpriseName);
            intent.putExtra("enterpriseId", obj.enterpriseId);
            intent.putExtra("financingOrion", obj.financingOrion);
            startActivity(intent);
        }
    }
}
