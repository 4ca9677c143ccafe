/*
 * Shows the risk breakdown for one project: a name, an amount and a list of star-level rows.
 * setupDefaults takes projectNo from the host activity, wires pull-to-refresh and the list, then
 * requests listStarScale. On success the response is parsed into a RiskScaleInfo that fills the
 * views, and the refresh is stopped in onFinish. Tapping a star row opens InvestSingleCoreActivity
 * with that row's risk level.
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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.InvestScaleInfo;
import com.teldalix.daokoudai.model.RiskScaleInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.PlaceholderItemBinder;
import com.teldalix.daokoudai.adapter2.RatingItem;
import com.teldalix.daokoudai.view.activity.account.InvestSingleCoreActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestStarPercentFragment extends FragBase implements ListItem.OnItemClickListener {

    private String projectNo;

    /**
     * The current rating from the latest response, passed to every RatingItem when the rows are
     * built.
     */
    private int projectLevel;
    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invest_star_percent, null);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The cast requires the host to be InvestCompanyPercentActivity. Refresh and list are set
        // up before loading, because loadStarScale may call stopRefresh at once and showStarItems
        // writes to recyclerView.
        projectNo = ((InvestCompanyPercentActivity) getActivity()).projectNo;
        initRefresh();
        initRecycler(); // 初始化引用
        loadStarScale(); // 加载星级分布
    }

    /**
     * Called on first display and on each pull-to-refresh. Without a cached user there is no token
     * to send, so no request is made.
     */
    private void loadStarScale() {
        // 用户为空时, 停止刷新
        if (UserInfoCache.getInstance().getValue() == null) {
            stopRefresh(); // 停止刷新
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // The request carries the user's token and projectNo inside one JSON string under
            // "params".
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("projectNo", projectNo); // 产品编号
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "listStarScale", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtils.dismissLoadingDialog();
                // 停止刷新
                stopRefresh();
            }

            @Override
            public void onSuccess(String result) {
                final JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null)
                    return;
                RiskScaleInfo info = RiskScaleInfo.parse(jsonObject);
                showRiskScale(info);
            }
        }), getDestroyKey());
    }

    /**
     * 初始化引用
     */
    private void initRecycler() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.rv_sds_items);
        recyclerView.setItemLayout(R.layout.item_risk_scale_div);
    }

    // 初始化刷新控件
    private void initRefresh() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.app_refresh);
        refreshLayout.initHeader(activity);
        // 刷新回调
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                loadStarScale(); // 加载星级分布
            }

        });
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        refreshLayout.finishLoading();
    }

    // 显示风控情况
    private void showRiskScale(RiskScaleInfo info) {
        TextView companyTv = (TextView) ViewFinder.findView(getView(), R.id.tv_investee);
        TextView repayMoneyTv = (TextView) ViewFinder.findView(getView(), R.id.tv_invest_repay_amount);
        TextView repayMoneyRmbTv = (TextView) ViewFinder.findView(getView(), R.id.tv_invest_repay_rmb);
        // An empty name leaves the view's earlier text in place.
        if (!TextUtils.isEmpty(info.riskResult.getName())) {
            companyTv.setText(info.riskResult.getName());
        }
        // 代偿金额超过100时按万元显示
        double repayMoney = info.repayAmount; // 代偿金额
        // The amount is shown in 万元 when above 100. For example 25000 shows formatMoney(2.5). In
        // that branch the unit view is set to 万元.
        if (repayMoney > 100) {
            repayMoneyTv.setText(StringUtils.formatMoney(repayMoney / 10000)); // 显示万元
            repayMoneyRmbTv.setText("万元");
        } else {
            repayMoneyTv.setText(StringUtils.formatMoney(repayMoney));
            repayMoneyRmbTv.setText("元");
        }
        // projectLevel must be set before showStarItems, because each RatingItem is created with
        // it.
        projectLevel = info.currentRiskLevel; // 当前评级
        showStarItems(info.starLevelScales); // 星级占比
    }

    // 显示星级占比
    private void showStarItems(ArrayList<RiskScaleInfo.StarLevelScale> scaleList) {
        // A null or empty list returns without touching the list view, so rows from an earlier
        // load stay.
        if (scaleList == null || scaleList.size() == 0)
            return;
        List<ListItem> items = new ArrayList<>();
        for (RiskScaleInfo.StarLevelScale scale : scaleList) {
            // Each row gets this fragment as its click listener; the footer added below gets none
            // here.
            ListItem<RiskScaleInfo.StarLevelScale> item = new RatingItem(scale, projectLevel);
            item.setOnItemClickListener(this); // 监听事件
            items.add(item); // 星级个数占比
        }
        // 添加列表尾
        items.add(new PlaceholderItemBinder(new InvestScaleInfo.InvestScaleItem()));
        recyclerView.setItems(items);
    }

    // 星级Item点击事件
    @Override
    public void onItemClick(View view, Object object) {
        // Only the RatingItems above are registered with this listener, which is what lets this
        // cast hold.
        RatingItem item = (RatingItem) object;
        RiskScaleInfo.StarLevelScale scaleItem = item.getData();
        Intent intent = new Intent(activity, InvestSingleCoreActivity.class);
        intent.putExtra("projectRiskLevel", scaleItem.riskLevel);
        startActivity(intent);
    }
}
