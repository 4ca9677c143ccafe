/*
 * Shows a paged list of capital-flow records for one trade type and an optional date range. The
 * "isfromcalendar" argument picks one of two modes: calendar mode loads getBillTradeDetail into a
 * RepaymentRecordAdapter, and the other mode loads appTransRecordList into an
 * AccountRecordAdapter. initViews reads the arguments, initRecordList attaches only the matching
 * adapter, and reloadTrades requests the first page. The scroll listener requests each later page
 * when the final row comes into view. Both loaders share the page, pageCount and loading fields,
 * and every successful response advances page and refreshes pageCount.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.bean.account.CapitalFlow;
import com.teldalix.daokoudai.model.bean.account.CapitalFlowList;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.ui.adapter.AccountRecordAdapter;
import com.teldalix.daokoudai.ui.adapter.RepaymentRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 资金流水明细
public class RestreamDetailEntryFragment extends FragBase {

    private BaseRecyclerView recyclerView;

    private View emptyView;
    /**
     * Sent as "tradeType" with every request; stays 0 when the arguments carry no "type" entry.
     */
    private int tradeType = 0;
    /**
     * True while a request is in flight; the scroll listener starts a load only while this is
     * false.
     */
    private boolean loading;
    /**
     * Total pages from the last response; a loader stops requesting once page is greater than
     * this.
     */
    private int pageCount;
    // 记录当前页
    private int page;
    /**
     * Null when the fragment was built by newInstance, which stores no dates.
     */
    private String startDate;
    private String endDate;
    /**
     * Backing lists handed to the two adapters when they are built in initRecordList.
     */
    private ArrayList<CapitalFlow> transList;
    private AccountRecordAdapter transAdapter;
    private ArrayList<CapitalFlow> groupList;
    private RepaymentRecordAdapter groupAdapter;

    /**
     * Fixed from the arguments in initViews; it chooses the adapter, the endpoint and the click
     * handling.
     */
    private boolean fromCalendar;

    /**
     * Requests the next calendar-mode page after four guards in order: network, logged-in user,
     * remaining pages, footer flag. Example: a response reporting page 3 of 5 leaves page 4 and
     * pageCount 5. When page 5 arrives, page becomes 6, so the next call hides the footer and
     * returns without a request.
     */
    private void loadTradeDetails() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不好");
            loading = false;
            return;
        }
        if ((UserInfoCache.getInstance().getUser()) == null) {
            ToastUtils.showToast("请先登录");
            ApiRequest.navigateToLogin();
            return;
        }
        if (page > pageCount) {
            loading = false;
            groupAdapter.setShowFooter(false);
            return;
        }
        // Returns early unless the adapter's showFooter flag is set, so callers turn the footer
        // on first.
        if (!groupAdapter.showFooter) {
            return;
        }
        // The request carries one form field, "params", holding JSON text with the token, the
        // page, a fixed size of 10, both dates and the trade type.
        Map<String, String> params = new HashMap<>();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("token", UserInfoCache.getInstance().getUser().getToken());
            paramsJson.put("page", page);
            paramsJson.put("size", "10");
            paramsJson.put("startDate", startDate);
            paramsJson.put("endDate", endDate);
            paramsJson.put("tradeType", tradeType);
            params.put("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading = true;
        // The URL is cacheDir with the endpoint name appended; getPageName() is passed with the
        // request.
        RequestManager.addRequest(new ApiRequest(cacheDir + "getBillTradeDetail", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = (JSONObject) ApiRequest.parseJsonOrString(response);
                CapitalFlowList transRecords = CapitalFlowList.fromJson(jsonObject);
                List<CapitalFlow> records = transRecords.getCapitalFlows();
                if (records != null) {
                    // A null list adds nothing, but the paging fields below are still updated from
                    // the response.
                    groupAdapter.appendItems(records);

                }
                loading = false;
                PageInfo pageInfo = PageInfo.fromJson(jsonObject.optJSONObject("page"));
                // The next page is the server's reported current page plus one, not the page
                // number that was sent.
                page = pageInfo.getCurrentPage();
                page++;
                pageCount = PageInfo.fromJson(jsonObject.optJSONObject("page")).getTotalPages();
            }

            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
                // With the footer off, later calls also stop at the showFooter check until the
                // scroll listener turns it back on.
                groupAdapter.setShowFooter(false);
                loading = false;
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.loading), true);
            }

        }), getPageName());
    }

    /**
     * Page 1 of 1 lets the first call pass the page > pageCount check (1 > 1 is false).
     */
    private void reloadTrades() {
        page = 1;
        pageCount = 1;
        if (fromCalendar)
            loadTradeDetails();
        else
            loadTransRecords();
    }

    /**
     * Builds both adapters with the footer on, so the first load from reloadTrades passes the
     * footer check. It then wires scrolling and clicks, attaches the adapter for the current mode
     * and starts loading.
     */
    private void initRecordList() {
        recyclerView = (BaseRecyclerView) ViewFinder.findView(getView(), R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        transList = new ArrayList<>();
        groupList = new ArrayList<>();

        transAdapter = new AccountRecordAdapter(transList);
        groupAdapter = new RepaymentRecordAdapter(groupList);
        transAdapter.setShowFooter(true);
        groupAdapter.setShowFooter(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;
            private int firstVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads only when scrolling has stopped, no request is in flight, and the final
                // row is on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && loading == false) {
                    if (lastVisible - 1 == firstVisible) {

                        if (fromCalendar) {
                            // The footer must be on before the call, because both loaders return
                            // early while it is off.
                            groupAdapter.setShowFooter(true);
                        } else {
                            transAdapter.setShowFooter(true);
                        }

                        if (fromCalendar)
                            loadTradeDetails();
                        else
                            loadTransRecords();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisible receives the total item count and firstVisible the last visible
                // position. The check lastVisible - 1 == firstVisible therefore holds when the
                // final item shows; with 10 items, that is once position 9 is visible.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = layoutManager.getItemCount();
                firstVisible = layoutManager.findLastVisibleItemPosition();
            }

        });

        // Bond-transfer operation types open the transfer detail with the project number as "pn".
        // Next, a project number beginning "ZC" opens AttornCleanCompleteActivity. Otherwise a
        // non-empty transaction id opens InvestDetailActivity, and any other row does nothing.
        transAdapter.setOnItemClickListener(new AccountRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                CapitalFlow capitalFlow = (CapitalFlow) view.getTag();
                String transId = capitalFlow.getTransId();
                String investTransId = capitalFlow.getProjectNo();
                if (TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER")
                        || TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER_FEE")
                        || TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER_ACCRUED_INTEREST")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AttornFinishDetailActivity.class);
                    intent.putExtra("pn", capitalFlow.getProjectNo());
                    startActivity(intent);
                } else if (!investTransId.isEmpty() && investTransId.startsWith("ZC")) {
                    startActivity(new Intent(activity, AttornCleanCompleteActivity.class));
                } else if (!transId.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, InvestDetailActivity.class);
                    intent.putExtra("transId", transId);
                    startActivity(intent);
                }
            }
        });

        // Calendar-mode rows take their id from getInvestTransId and have no "ZC" branch;
        // bond-transfer types are matched first, as in the other list.
        groupAdapter.setClickListener(new RepaymentRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                CapitalFlow capitalFlow = (CapitalFlow) view.getTag();
                String transId = capitalFlow.getInvestTransId();
                if (TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER")
                        || TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER_FEE")
                        || TextUtils.equals(capitalFlow.getAccountOperType(), "BOND_TRANSFER_ACCRUED_INTEREST")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AttornFinishDetailActivity.class);
                    intent.putExtra("pn", capitalFlow.getProjectNo());
                    startActivity(intent);
                } else if (!transId.isEmpty()) {
                    Intent intent = new Intent(activity, InvestDetailActivity.class);
                    intent.putExtra("transId", transId);
                    startActivity(intent);
                }
            }
        });
        emptyView = ViewFinder.findView(getView(), R.id.empty);
        recyclerView.setEmptyView(emptyView);
        // Only one adapter is attached, and the mode never changes afterwards, so the other
        // adapter's footer and list stay unused.
        if (fromCalendar) {
            recyclerView.setAdapter(groupAdapter);
        } else {
            recyclerView.setAdapter(transAdapter);
        }
        reloadTrades();
    }


    /**
     * Same guards and paging as loadTradeDetails, but for the transaction list. It posts to
     * appTransRecordList and appends through transAdapter.appendRecords.
     */
    protected void loadTransRecords() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不好");
            loading = false;
            return;
        }
        if ((UserInfoCache.getInstance().getUser()) == null) {
            ToastUtils.showToast("请先登录");
            ApiRequest.navigateToLogin();
            return;
        }
        if (page > pageCount) {
            loading = false;
            transAdapter.setShowFooter(false);
            return;
        }
        if (!transAdapter.showFooter) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("token", UserInfoCache.getInstance().getUser().getToken());
            paramsJson.put("page", page);
            paramsJson.put("size", "10");
            paramsJson.put("startDate", startDate);
            paramsJson.put("endDate", endDate);
            paramsJson.put("tradeType", tradeType);
            params.put("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading = true;
        RequestManager.addRequest(new ApiRequest(cacheDir + "appTransRecordList", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = (JSONObject) ApiRequest.parseJsonOrString(response);
                CapitalFlowList transRecords = CapitalFlowList.fromJson(jsonObject);
                List<CapitalFlow> records = transRecords.getCapitalFlows();
                if (records != null) {
                    transAdapter.appendRecords(records);

                }
                loading = false;
                PageInfo pageInfo = PageInfo.fromJson(jsonObject.optJSONObject("page"));
                page = pageInfo.getCurrentPage();
                page++;
                pageCount = PageInfo.fromJson(jsonObject.optJSONObject("page")).getTotalPages();
            }

            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
                transAdapter.setShowFooter(false);
                loading = false;
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.loading), true);
            }

        }), getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_restream_detail_entry, null);
        return rootView;
    }

    /**
     * Without arguments, initRecordList never runs, so no list is set up and nothing loads.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("type");
            startDate = args.getString("startDate");
            endDate = args.getString("endDate");
            // newInstance stores no "isfromcalendar" entry, so getBoolean returns false and such
            // fragments show the transaction list.
            fromCalendar = args.getBoolean("isfromcalendar");
            initRecordList();
        }
    }

    /**
     * Builds a transaction-list fragment for one trade type, with no date bounds.
     */
    public static RestreamDetailEntryFragment newInstance(int tradeType) {
        RestreamDetailEntryFragment fragment = new RestreamDetailEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dates and the calendar flag go into the arguments, and initViews reads them back under
     * the same keys.
     */
    public static RestreamDetailEntryFragment newInstanceWithDates(int tradeType, String startDate, String endDate, boolean isFromCalendar) {
        RestreamDetailEntryFragment fragment = new RestreamDetailEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tradeType);
        bundle.putString("startDate", startDate);
        bundle.putString("endDate", endDate);
        bundle.putBoolean("isfromcalendar", isFromCalendar);
        fragment.setArguments(bundle);
        return fragment;
    }


}
