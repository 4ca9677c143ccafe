/*
 * Shows the lend records of the project whose number the hosting InvestProjectActivity holds, as a
 * paged list with a summary of the lender count and the average amount. The refresh layout and the
 * list are wired in setupDefaults, and the first load happens in lazyLoad only while no page has
 * been received. loadRecords sends the project number and the page cursor from pageState. Its
 * success callback stores the parsed page in records, updates pageState, then refreshes the
 * summary texts, the list and the host's lender count. The host must be an InvestProjectActivity,
 * because both the project number and the count display are reached through that cast.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.InvestPage;
import com.teldalix.daokoudai.model.InvestRecord;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.adapter2.RecordItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目出借记录页面
 */
public class InvestRecordFragment extends FragBase{
    /**
     * Page cursor and loading flag shared by loadRecords, the refresh and load-more listeners,
     * finishLoading and showRecords.
     */
    private PageInfo pageState = new PageInfo();
    /**
     * Latest parsed page. It stays null until the first successful parse, which is how lazyLoad
     * tells whether data was ever loaded; the summary builders read its totals.
     */
    private InvestPage records;

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 初始化页面
     */
    public static InvestRecordFragment newInstance() {
        InvestRecordFragment fragment = new InvestRecordFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; the project comes from the host activity, not from
        // arguments.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化默认页面
     */
    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Both lookups go through getView(), so this must run after onCreateView has produced the
        // view.
        initRefreshLayout();    //初始化下拉刷新
        initRecyclerView();     //初始化列表
    }

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_generic_list, null);
        return rootView;
    }

    /**
     * 第一次可见页面时,初始化数据
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Only a visit with no data yet triggers a load; later visits keep the list already shown.
        if (records == null) {
            pageState.reset();
            loadRecords();
        }
    }
//////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载出借记录
     */
    protected void loadRecords() {
        // The cast assumes the host is InvestProjectActivity; any other host throws
        // ClassCastException here.
        String projectno = ((InvestProjectActivity) activity).projectNo;
        //判断网络环境
        if (!NetworkUtils.isNetworkAvailable(activity) || TextUtils.isEmpty(projectno)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        // When hasMore() returns true, nothing is requested and the indicators are simply stopped.
        if (pageState.hasMore()) {      //无更多数据
            finishLoading();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("projectNo", projectno);
            jsonObject.put("page", pageState.getNextPage());
            // The page size goes as the string "10" inside the params JSON.
            jsonObject.put("size", "10");
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint URL is imageDir followed by the method name.
        ApiRequest request = new ApiRequest(imageDir + "getProjectInvestList", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                // Loading ends before parsing, so even an unparsable response stops the
                // indicators.
                finishLoading();
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) {
                    return;
                }
                records = InvestPage.parse(jsonObject);
                // pageState is updated before showRecords, which reads it to choose between
                // replacing and appending.
                pageState.updateFrom(jsonObject);

                // When InvestPage.parse returns null, the summary, the list and the host count all
                // keep their previous values.
                if (records != null) {
                    updateSummaryText(); //更新汇总
                    showRecords(records.getInvestList());   //加载数据
                    ((InvestProjectActivity) activity).showInvestCount(records.getTotalNum());//更新出借人数
                }
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 初始化下拉刷新组件
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.project_refresh);
        refreshLayout.initHeader(activity);

        //无下拉刷新
        refreshLayout.setPushClose(true);

        //下拉刷新
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Resets the cursor without setting the loading flag, so finishLoading closes the
                // refresh header.
                pageState.reset();
                loadRecords();
            }
        });
    }

    /**
     * 初始化出借列表
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.rv_list);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Setting the loading flag makes finishLoading skip the refresh header and stop
                // only the footer.
                pageState.setLoading(true);
                loadRecords();
            }
        });

        //添加“加载不出来”的view
        recyclerView.initFooterView(R.layout.common_loadmore_empty);
    }

    /**
     * 结束加载
     */
    private void finishLoading() {
        // Closes the header only for loads that did not come from load-more, then clears the flag
        // and stops the footer; the push setting made in initRefreshLayout is never changed here.
        if (!pageState.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageState.setLoading(false);
        recyclerView.stopLoadMore();
    }

    /**
     * 显示出借人记录
     *
     * @param profiles
     */
    private void showRecords(List<InvestRecord> profiles) {
        // 没有记录
        if (profiles == null) {
            // Only a null list counts as no records; then, if isSecondPage() is true, the empty
            // footer is shown. A non-null empty list goes on and yields zero items.
            if (pageState.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.common_loadmore_empty);
                recyclerView.showEmptyView(true);
            }
            return;
        }

        List<ListItem> items = new ArrayList<>();
        for (InvestRecord profile : profiles) {
            RecordItem investItem = new RecordItem(profile);
            items.add(investItem);
        }
        // When isSecondPage() is true the list is replaced by this page; when it is false the page
        // is appended.
        if (pageState.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.common_loadmore_empty);
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 更新出借人概览
     */
    private void updateSummaryText() {
        TextView countTv = (TextView) ViewFinder.findView(getView(), R.id.tv_count);
        countTv.setText(buildCountText());

        TextView averageTv = (TextView) ViewFinder.findView(getView(), R.id.tv_average);
        averageTv.setText(buildAverageText());
    }

    /**
     * 构造汇总信息
     *
     * @return
     */
    private SpannableString buildAverageText() {
        // The average is totalAmount divided by totalNum, or 0 when totalNum is 0, which avoids
        // dividing by zero; 250,000 over 10 gives 25,000.
        double amount = records.getTotalNum() == 0 ? 0 : (records.getTotalAmount() / (double) records.getTotalNum());
        DecimalFormat df = new DecimalFormat();
        // 模式中的"0"与"#"有什么不同？
        // 如果数字的位数只有模式中的"0"那么多位，则不足的位数以"0"填上, 以下同理
        String style = "###,###,##0.00";
        // 使用一定的模式来初始化DecimalFormat对象
        df.applyPattern(style);
        String value, unit;
        // At 10,000 or more the value is shown in units of 万: 25,000 formats as 2.50 with unit 万,
        // while 8,000 stays 8,000.00 with no unit.
        if (amount < 10000) {
            value = df.format(amount);
            unit = "";
        } else {
            value = df.format(amount / 10000);
            unit = "万";
        }
        // The spans start at 7, the length of the fixed prefix, and end one character before the
        // last, so only the value and the unit are enlarged and red. "平均出借金额为2.50万元" has 13
        // characters, and the span 7 to 12 covers "2.50万".
        SpannableString spannableString = new SpannableString("平均出借金额为" + value + unit + "元");
        //设置字体大小(相对于原来字体大小的倍数)
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.APColorRed)), 7, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构造汇总信息
     *
     * @return
     */
    private SpannableString buildCountText() {
        // The fixed suffix is five characters, so the span from 0 to length minus 5 covers just
        // the number: 12 gives "12人次已出借", length 7, span 0 to 2.
        SpannableString spannableString = new SpannableString(records.getTotalNum() + "人次已出借");
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.APColorRed)), 0, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
