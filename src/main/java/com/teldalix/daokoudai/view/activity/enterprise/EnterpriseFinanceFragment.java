/*
 * Shows a company's financial figures in four panels (profitability, solvency, operations and cash
 * flow), lets the user switch report labels from a drop-down popup, and opens the source material
 * file. setupDefaults registers the two click listeners and writes fixed captions and placeholder
 * values into each panel. lazyLoad then requests the default data (id 0) while nothing is loaded.
 * Each successful response replaces finance and labels and runs a fixed refresh: label bar,
 * material title, the four panels, then a rebuilt popup. Choosing a label in the popup dismisses
 * it and re-requests with that label's id, which runs the same refresh path.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.compress.ScreenshotHelper;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.control.service.DownloadExcelService;
import com.teldalix.daokoudai.adapter2.FinanceLabelItem;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseFinance;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseFinanceLable;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the label toggle and the material link, and item clicks for every label row
 * in the popup, so both listener methods dispatch by view id or item type.
 */
public class EnterpriseFinanceFragment extends FragmentBase implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * 当前公司的id
     * */
    private String enterpriseId;
    /**
     * Label drop-down. It stays null until a response arrives with a non-empty label list, and
     * each such response replaces it with a new instance.
     */
    private PopupWindow popupWindow;

    /**
     * 当前显示的装填数据的pop布局对象
     * */
    private View popContentView;

    /**
     * Holds the last parsed financial data. Null means nothing has loaded yet: lazyLoad then
     * requests, and every fill method returns without touching the views.
     */
    private EnterpriseFinance finance;

    /**
     * Report labels from the latest response. They are overwritten only when the response carries
     * a labelList array, so a response without one keeps the earlier list.
     */
    private ArrayList<EnterpriseFinanceLable> labels;

    /**
     ** 请求数据
     * @param id 标签id
     */
    private void requestFinanceData(long id) {

        // The server receives a single form field named params, which holds the JSON object as a
        // string.
        Map<String, String> params = new HashMap<>();

        JSONObject data = new JSONObject();
        try {
            //在这里编辑url所需要的参数
            data.put("enterpriseId", enterpriseId);
            // Any id of 0 or below leaves materialId out, so the request carries only
            // enterpriseId. For example, lazyLoad passes 0 and a popup row passes its label's id.
            if (id > 0) data.put("materialId", id);
            params.put("params", data.toString());
        } catch (JSONException e) {
            // If a put throws, params.put is skipped and the request is still sent with an empty
            // map.
            e.printStackTrace();
        }


        // The endpoint name is appended to the cacheDir prefix. The callback shows the loading
        // dialog on start and dismisses it on finish.
        ApiRequest req = new ApiRequest(cacheDir + "getFinanceDataInfo", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String jo) {

                JSONObject cache = ApiRequest.parseJsonObject(jo);
                // If the response can't be parsed, finance, labels and all views stay as they
                // were.
                if (cache == null) return;

                //在这里编辑的cache代表的是服务器请求返回的数据
                finance = EnterpriseFinance.fromJson(cache.optJSONObject("financeData"));
                if (cache.optJSONArray("labelList")!=null){
                    labels = EnterpriseFinanceLable.fromJson(cache.optJSONArray("labelList"));

                }
                // Every step below reads the freshly assigned finance and labels. showLabelPopup
                // runs last and builds a new popup and content view from the current labels.
                updateLabelVisibility();
                updateMaterialTitle();
                fillProfitabilityData();
                fillSolvencyData();
                fillOperatingData();
                fillCashFlowData();
                showLabelPopup();
            }
        });
        // The request is queued through RequestManager under this page's name.
        RequestManager.addRequest(req, getPageName());
    }

    /**
     * Shows the material file name, and hides the label toggle when labels is null, empty or has a
     * single entry. For example, labels.size() == 1 hides it.
     */
    private void updateMaterialTitle() {

        // Returns before any view lookup when no data has loaded.
        if (finance == null) return;
        TextView tv_title = (TextView) ViewFinder.findViewCached(getView(),R.id.tv_material_name);
        TextView tv_kemu = (TextView) ViewFinder.findViewCached(getView(),R.id.tv_kemu);
        tv_title.setText(finance.getMaterialFileName());

        if (labels==null || labels.size()==0 || labels.size() == 1)
        tv_kemu.setVisibility(View.GONE);
    }


    /**
     *
     * 把面板改成显示盈利能力布局的样式
     *
     */
    private void bindProfitabilityPanel() {
        // Each panel is a ConstraintLayout that reuses the child ids tv_title and tv_value_a to
        // tv_value_l, so lookups are scoped to the panel. Slots a–c and g–i hold values, and d–f
        // and j–l hold their captions.
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_yingli);
        TextView tv_title = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);

        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_d = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_d);
        TextView tv_value_e = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_e);
        TextView tv_value_f = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_f);

        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);
        TextView tv_value_j = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_j);
        TextView tv_value_k = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_k);
        TextView tv_value_l = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_l);


        // The -- placeholders stay until fillProfitabilityData overwrites a, b, c, g, h and i.
        tv_title.setText("盈利能力");
        tv_value_a.setText("--");
        tv_value_b.setText("--");
        tv_value_c.setText("--");
        tv_value_d.setText("营业收入");
        tv_value_e.setText("营业利润");
        tv_value_f.setText("净利润");

        tv_value_g.setText("--");
        tv_value_h.setText("--");
        tv_value_i.setText("--");

        tv_value_j.setText("营业增长率");
        tv_value_k.setText("毛利率");
        tv_value_l.setText("净利率");

    }


    /**
     *
     * 把面板改成显示偿债能力布局的样式
     *
     */
    private void bindSolvencyPanel() {
        // Uses the same twelve-slot layout as the profitability panel, captioned for assets and
        // liabilities. fillSolvencyData later writes a, b, c, g, h and i.
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_chang);
        TextView tv_title = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);

        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_d = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_d);
        TextView tv_value_e = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_e);
        TextView tv_value_f = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_f);

        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);
        TextView tv_value_j = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_j);
        TextView tv_value_k = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_k);
        TextView tv_value_l = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_l);


        tv_title.setText("偿债能力");
        tv_value_a.setText("--");
        tv_value_b.setText("--");
        tv_value_c.setText("--");
        tv_value_d.setText("总资产");
        tv_value_e.setText("总负债");
        tv_value_f.setText("资产负债率");

        tv_value_g.setText("--");
        tv_value_h.setText("--");
        tv_value_i.setText("--");

        tv_value_j.setText("流动资产");
        tv_value_k.setText("流动负债");
        tv_value_l.setText("流动比率");

    }

    /**
     *
     * 把面板改成显示运营能力布局的样式
     *
     */
    private void bindOperatingPanel() {

        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_yunying);
        TextView tv_title = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);

        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_d = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_d);
        TextView tv_value_e = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_e);
        TextView tv_value_f = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_f);

        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);
        TextView tv_value_j = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_j);
        TextView tv_value_k = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_k);
        TextView tv_value_l = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_l);


        tv_title.setText("运营能力");
        tv_value_a.setText("--");
        tv_value_b.setText("--");
        tv_value_c.setText("--");
        tv_value_d.setText("存货周转天数");
        tv_value_e.setText("应收账款周转天数");
        tv_value_f.setText("应付账款周转天数");

        // This panel has only three metrics, so the whole second row of value and caption slots is
        // hidden. fillOperatingData writes only a, b and c.
        tv_value_g.setVisibility(View.GONE);
        tv_value_h.setVisibility(View.GONE);
        tv_value_i.setVisibility(View.GONE);
        tv_value_j.setVisibility(View.GONE);
        tv_value_k.setVisibility(View.GONE);
        tv_value_l.setVisibility(View.GONE);

    }

    /**
     *
     * 把面板改成显示现金流量布局的样式
     *
     */
    private void bindCashFlowPanel() {

        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_xianjin);
        TextView tv_title = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);

        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_d = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_d);
        TextView tv_value_e = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_e);
        TextView tv_value_f = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_f);

        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);
        TextView tv_value_j = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_j);
        TextView tv_value_k = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_k);
        TextView tv_value_l = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_l);


        tv_title.setText("现金流量");
        tv_value_a.setText("--");
        tv_value_b.setText("--");
        tv_value_c.setText("--");
        tv_value_d.setText("销售商品、提供劳务收到的现金");
        // The embedded line breaks split these long captions over two lines.
        tv_value_e.setText("经营性现金\n流量净额");
        tv_value_f.setText("投资性现金\n流量净额");

        // In the second row only value g and its caption j are set. Slots h, i, k and l keep
        // whatever the layout defines.
        tv_value_g.setText("--");
        tv_value_j.setText("筹资性现金\n流量净额");

    }

    /**
     * 填充现金流量数据
     */
    private void fillCashFlowData() {
        // Runs after every successful request. An empty finance hides the whole panel; otherwise
        // the panel is made visible again, so a panel hidden for one label reappears for the next.
        if (finance == null) return;
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_xianjin);
        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);

        // The same isEmpty check appears in all four fill methods, so the four panels always hide
        // or show together.
        if (finance.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        tv_value_a.setText(finance.getCashFromSaleAndServiceStr());
        tv_value_b.setText(finance.getNetCashFlowArisingBusinessActivitiesStr());
        tv_value_c.setText(finance.getNetCashFlowArisingInvestmentActivitiesStr());
        tv_value_g.setText(finance.getNetCashFlowArisingFinancingActivitiesStr());
    }

    /**
     * 填充盈利能力数据
     */
    private void fillProfitabilityData() {
        // Fills the six value slots that bindProfitabilityPanel left as -- placeholders.
        if (finance == null) return;
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_yingli);
        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);

        if (finance.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        tv_value_a.setText(finance.getTotalRevenueStr());
        tv_value_b.setText(finance.getOperatingProfitStr());
        tv_value_c.setText(finance.getNetProfitStr());
        tv_value_g.setText(finance.getOperatingIncreaseRateStr());
        tv_value_h.setText(finance.getGrossProfitRateStr());
        tv_value_i.setText(finance.getNetProfitRatioStr());
    }

    /**
     * 填充运营能力数据，-1表示没有数据
     */
    private void fillOperatingData() {
        if (finance == null) return;
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_yunying);
        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);

        if (finance.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A value of -1.0 marks missing data and shows --. Any other value is shown followed by
        // the 天 suffix. The same rule applies to each of the three metrics.
        if (finance.getDaysSalesOfInventory() == -1.0) {
            tv_value_a.setText("--");
        } else {
            tv_value_a.setText(finance.getDaysSalesOfInventory() + "天");
        }
        if (finance.getDaysSalesOutstanding() == -1.0) {
            tv_value_b.setText("--");
        } else {
            tv_value_b.setText(finance.getDaysSalesOutstanding() + "天");
        }
        if (finance.getDaysPayableOutstanding() == -1.0) {
            tv_value_c.setText("--");
        } else {
            tv_value_c.setText(finance.getDaysPayableOutstanding() + "天");
        }
    }

    /**
     * 填充偿债能力数据
     */
    private void fillSolvencyData() {
        // Fills the same six value slots as the profitability panel, using the balance-sheet
        // getters.
        if (finance == null) return;
        ConstraintLayout view = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cl_chang);
        TextView tv_value_a = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_a);
        TextView tv_value_b = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_b);
        TextView tv_value_c = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_c);
        TextView tv_value_g = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_g);
        TextView tv_value_h = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_h);
        TextView tv_value_i = (TextView) ViewFinder.findViewCached(view, R.id.tv_value_i);

        if (finance.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        tv_value_a.setText(finance.getTotalAssetsStr());
        tv_value_b.setText(finance.getTotalLiabilityStr());
        tv_value_c.setText(finance.getAssetLiabilityRatioStr());
        tv_value_g.setText(finance.getTotalCurrentAssetsStr());
        tv_value_h.setText(finance.getTotalCurrentLiabilityStr());
        tv_value_i.setText(finance.getLiquidityRatioStr());
    }


    /** 设置点击事件 */
    private void setClickListeners() {
        // Both views route to onClick on this fragment. This is called from setupDefaults.
        TextView tv_kemu = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_kemu);
        TextView tv_material = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_material);
        tv_kemu.setOnClickListener(this);
        tv_material.setOnClickListener(this);
    }

    /**
     * 更新标签显示
     */
    private void updateLabelVisibility() {
        // With labels, the title bar shows and the tips text hides; with null or empty labels it
        // is the reverse. getShareBitmap makes the same choice about which view to capture.
        LinearLayout cl_title = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.cl_title);
        TextView tv_tips = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_tips);

        if (labels!=null && labels.size()!=0 ){

            cl_title.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);
        }else {
            cl_title.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 监听按钮（标签和材料）
     * */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);

        switch (v.getId()){
            case R.id.tv_material:
                // Nothing happens until data has loaded and the file path is non-empty. The file
                // type string then picks the action: PDF opens in-app, XLS starts a download with
                // a toast, and anything else shows an unknown-type toast.
                if (finance != null){
                    if (!TextUtils.isEmpty(finance.getMaterialFilePathForAC())) {
                        if (TextUtils.equals(finance.getMaterialFileType(), "PDF")) {
                            PdfViewActivity.startWithTitle(activity, finance.getMaterialFilePathForAC(),finance.getMaterialFileName());
                        } else if (TextUtils.equals(finance.getMaterialFileType(), "XLS")) {
                            DownloadExcelService.startDownload(activity, finance.getMaterialFilePathForAC());
                            ToastUtils.updateEmptyToastText("财报文件正在下载请稍后...");
                        } else {
                            ToastUtils.updateEmptyToastText("未知文件类型");
                        }
                    }
                }
                break;
            case R.id.tv_kemu:
                //点击标签显示popup
                ((TextView) ViewFinder.findViewCached(getView(), R.id.tv_kemu)).setSelected(true);
                // Does nothing if no popup has been built yet, that is, before a response with
                // labels.
                showPopup();
                break;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The company id comes from the PARAM_ID argument. Without arguments it stays null,
            // and JSONObject.put with a null value leaves enterpriseId out of the request.
            enterpriseId = getArguments().getString("PARAM_ID");
        }
        return inflateView(inflater, savedInstanceState, R.layout.fragment_enterprise_finance);
    }

    @Override
    protected void setupDefaults() {
        // Captions are written once here, before any data arrives. The fill methods touch only
        // value slots and panel visibility.
        super.setupDefaults();
        setClickListeners();
        bindProfitabilityPanel();
        bindSolvencyPanel();
        bindOperatingPanel();
        bindCashFlowPanel();

    }

    /**
     * 必须先调用这个方法，才能使用popup
     * */
    public void populateLabelList() {
        // Inflates a fresh content view on each call, which drops the rows of the previous popup.
        // The recycler is filled only when labels is non-empty.
        popContentView = getLayoutInflater().inflate(R.layout.frgment_finance_add_keshi,null);

        if (labels != null && labels.size()!= 0){

            List<ListItem> items = new ArrayList<>();

            for (EnterpriseFinanceLable label : labels) {
                FinanceLabelItem item = new FinanceLabelItem(label);
                // Each row reports its clicks to this fragment's onItemClick.
                item.setOnItemClickListener(this);
                items.add(item);
            }
            SimpleRecyclerView rv = (SimpleRecyclerView) ViewFinder.findView(popContentView,R.id.rv_simple);
            rv.setItems(items);
        }
    }


    public void showLabelPopup() {
         int heightDp = 40;
        if (labels!=null && labels.size()!=0){
            // The height is 40dp per label plus 10dp, capped at 250dp above six labels. For
            // example, 3 labels give 130dp, 6 labels give 250dp, and 7 or more are also set to
            // 250dp.
            int dynamicHeight = labels.size() * heightDp + 10;
            if (labels.size()>6){
                dynamicHeight = 250;
            }
            // The width is fixed at 240dp, and both sizes are converted to pixels for the current
            // activity.
            popupWindow = new PopupWindow(
                    ViewUtils.dpToPx(activity, 240.0F),
                    ViewUtils.dpToPx(activity, dynamicHeight)
            );

            // Touches outside the popup dismiss it, which fires the listener that deselects the
            // toggle.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(com.teldalix.daokoudai.R.color.transparent)));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((TextView) ViewFinder.findViewCached(getView(), R.id.tv_kemu)).setSelected(false);
                }
            });


            // The content view is built here but is only attached to the popup in showPopup.
            populateLabelList();

        }


    }

    public Bitmap getShareBitmap() {
        LinearLayout cl_title = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.cl_title);
        TextView tv_tips = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_tips);

        //标签列表有数据就截取cl_title，否则截取tv_tips
        if (labels!=null && labels.size()!=0){
            // The captured view matches whichever one updateLabelVisibility made visible.
            return ScreenshotHelper.capture(cl_title);
        }else {
            return ScreenshotHelper.capture(tv_tips);
        }
    }

    @Override
    protected void lazyLoad() {
        // Only the first load sends a request here. After that, new data comes only from picking a
        // label.
        if (finance == null) requestFinanceData(0);
    }

    /**
     *监听Item
     *
     * @param itemView 列表行
     * @param item     item
     */
    @Override
    public void onItemClick(View itemView, Object item) {

        if (item instanceof FinanceLabelItem){
            FinanceLabelItem financeItem = (FinanceLabelItem) item;

            // Dismisses the popup first so the toggle is deselected, then reloads with the chosen
            // label's id, which runs the full refresh again.
            if (popupWindow!=null ) popupWindow.dismiss();
            requestFinanceData(financeItem.getData().getId());
        }
    }


    public void showPopup() {
        if (null != popupWindow) {
            // Attaches the view built by populateLabelList and drops the popup below the label
            // toggle, aligned to its end edge.
            popupWindow.setContentView(popContentView);
            TextView tv_kemu = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_kemu);
            PopupWindowCompat.showAsDropDown(popupWindow, tv_kemu, 0, 0, Gravity.END);
        }
    }
}
