/*
 * Lists the lending records of one project. It posts the project number and paging to
 * getProjectInvestList, fills a summary with the total count and the average amount, and puts the
 * returned records in an adapter, replacing or appending by page. A scroll listener records the
 * last visible position and item count while scrolling and, when scrolling stops on the last item,
 * shows the footer and requests the next page. The adapter's footer flag doubles as the in-flight
 * guard: it is set before loading and cleared on both early exits and in onFinish. The project
 * number comes from the projectNo extra and survives state save and restore.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.investment.adapter.RecordAdapter;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.InvestPage;
import com.teldalix.daokoudai.model.InvestRecord;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.widget.refresh.SwipeRefreshStyle;
import com.daldafen.gain.RequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class InvestAttornRecordActivity extends AppBaseActivity {

    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RecordAdapter adapter;
    /**
     * Both values are refreshed by onScrolled on every scroll and read when scrolling settles to
     * detect the bottom.
     */
    private int lastVisiblePosition;//the last one in the view
    private int itemCount;//total number of view
    /**
     * Latest parsed page; null until a response parses, and the summary builders assume it is set.
     */
    private InvestPage stats;
    private PageInfo pageInfo = new PageInfo();

    private String projectNo;

    private void setupRecyclerView() {
        recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.base_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        //for visible when empty
        View emptyView = ViewFinder.findView(getContentView(), R.id.nodata);
        recyclerView.setEmptyView(emptyView);
        //it just a placeholder
        ArrayList<InvestRecord> datas = new ArrayList<>();
        adapter = new RecordAdapter(datas);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //it's the last view when sliding up
                    if (itemCount - 1 == lastVisiblePosition && !adapter.isShowFooter()) {
                        // Showing the footer first also blocks further triggers, since the check
                        // above requires it hidden, until loadRecords or its onFinish hides it
                        // again.
                        adapter.setShowFooter(true);
                        InvestAttornRecordActivity.this.recyclerView.scrollToPosition(itemCount);
                        loadRecords();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) InvestAttornRecordActivity.this.recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                itemCount = layoutManager.getItemCount();
            }
        });
    }

    private void setupRefresh() {
        refreshLayout = (SwipeRefreshLayout) ViewFinder.findView(getContentView(), R.id.swipeRefreshLayout);
        SwipeRefreshStyle.applyStyle(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageInfo.reset();
                // The spinner is shown explicitly, and the pageInfo reset makes the request ask
                // for the first page again.
                refreshLayout.setRefreshing(true);
                loadRecords();
            }
        });
    }

    private void bindSummary() {
        TextView title = (TextView) ViewFinder.findView(getContentView(), R.id.title);
        TextView recordCount = (TextView) ViewFinder.findView(getContentView(), R.id.record_count);
        TextView averageAmount = (TextView) ViewFinder.findView(getContentView(), R.id.average_amount);
        recordCount.setText(buildCountText());
        averageAmount.setText(buildAverageText());
    }

    private SpannableString buildAverageText() {
        double average;
        // No records yields 0 rather than dividing by zero.
        if (stats.getTotalNum() == 0) {
            average = 0;
        } else {
            average = stats.getTotalAmount() / (double) stats.getTotalNum();
        }

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###,###,##0.00");
        String averageText;
        // Amounts of 10000 and up are shown in units of 万: 2500 gives 2,500.00, while a total of
        // 150000 over 10 records gives 15000, shown as 1.50万.
        if (average < 10000) {
            averageText = decimalFormat.format(average);
        } else {
            averageText = decimalFormat.format(average / 10000) + "万";
        }

        String str = "平均出借金额为" + averageText + "元";
        SpannableString spannableString = new SpannableString(str);
        // Index 7 is the length of the prefix 平均出借金额为 and length-1 drops the trailing 元, so the
        // enlarged red span covers just the number and any 万.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, spannableString.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_amountDetail_red)), 7, spannableString.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildCountText() {
        String str = stats.getTotalNum() + "人次已出借";
        SpannableString spannableString = new SpannableString(str);
        // The suffix 人次已出借 is five characters, so the span covers the count alone: 12 gives
        // 12人次已出借, styled from 0 to 2.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, spannableString.length() - 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_amountDetail_red)), 0, spannableString.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void initData() {
        pageInfo.reset();
        loadRecords();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Recycler and refresh setup run before initData because loadRecords touches refreshLayout
        // and adapter on every path.
        setupRecyclerView();
        setupRefresh();
        initData();
    }

    protected void loadRecords() {
        // Offline or without a project number no request is made; both cases show the same network
        // toast and clear the spinner and footer.
        if (!NetworkUtils.isNetworkAvailable(activity) || TextUtils.isEmpty(projectNo))
        {
            ToastUtils.showToast("网络不给力啊！");
            refreshLayout.setRefreshing(false);
            adapter.setShowFooter(false);
            return;
        }

        if (pageInfo.hasMore()) {
            refreshLayout.setRefreshing(false);
            adapter.setShowFooter(false);
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            return;
        }

        // The URL is the imageDir prefix from the base class plus the endpoint; size goes as the
        // string 10 and page from pageInfo.getNextPage(), all inside one JSON params field.
        String url = imageDir + "getProjectInvestList";
        Map<String, String> params = new HashMap<>();
        JSONObject para = new JSONObject();
        try {
            para.put("projectNo", projectNo);
            para.put("page", pageInfo.getNextPage());
            para.put("size", "10");
            params.put("params", para.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                JSONObject response = (JSONObject) ApiRequest.parseJsonOrString(result);
                stats = InvestPage.parse(response);
                // pageInfo is updated even when InvestPage.parse returns null, but the summary and
                // list only change when it parses.
                pageInfo.updateFrom(response);
                if (stats != null) {
                    bindSummary();
                    showRecords(stats.getInvestList());
                }
            }

            @Override
            public void onFinish() {
                // Clearing the footer here re-arms the bottom-of-list trigger in the scroll
                // listener.
                DialogUtils.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                adapter.setShowFooter(false);
            }

        });
        RequestManager.addRequest(request, getPageName());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        projectNo = getIntent().getStringExtra("projectNo");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_attorn_record);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("projectNo", projectNo);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        projectNo = savedInstanceState.getString("projectNo");
    }

    private void showRecords(List<InvestRecord> list)
    {
        if (list == null) {
            return;
        }

        // When pageInfo.isSecondPage() holds the adapter's rows are replaced, otherwise the page
        // is appended; a null list changes nothing.
        if (pageInfo.isSecondPage()) {
            adapter.replaceItems(list);
        } else {
            adapter.appendItems(list);
        }
    }

}
