/*
 * Shows one filtered, paged list of the user's investment records, with pull-to-refresh and
 * load-more. The "type" argument set by newInstance is read in onCreateView and selects the status
 * and overdue filters sent to the "userInvestRecord" endpoint. setupDefaults creates the PageInfo,
 * wires the refresh layout and list, then loads the first page. A refresh resets paging before
 * reloading, while load-more marks a load in progress before reloading. Each response updates
 * PageInfo and becomes LoanItem rows that replace or extend the list; tapping a row opens either
 * the project detail or InvestDetailActivity.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.UserInvestment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.ui.item.EmptyDataItem;
import com.teldalix.daokoudai.adapter2.LoanItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestEntryFragment extends FragBase implements ListItem.OnItemClickListener {

    private ArrayList<UserInvestment> investList;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Holds the next page number and a loading flag. It is shared by both listeners, loadData,
     * finishLoading and showList.
     */
    private PageInfo pagingHelper;
    private SimpleRecyclerView recyclerView;
    private EmptyDataItem emptyView;
    /**
     * Filter selector read from the "type" argument; it stays 0 when no arguments were given.
     */
    private int type = 0;

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recyclerview);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Setting the loading flag marks this load as a load-more, so finishLoading leaves
                // the refresh header alone.
                pagingHelper.setLoading(true);
                loadData();
            }
        });
        emptyView = EmptyDataItem.inflate(activity, R.layout.item_nodata_data, recyclerView);
        recyclerView.setLoadMoreView(R.layout.item_load_more);
    }


    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewAs(getView(), R.id.baseLoadRefreshLayout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // A refresh starts over from the first page by calling reset before loading.
                pagingHelper.reset();
                loadData();
            }
        });
    }

    /**
     * Called on each early return in loadData and after each response. It closes the refresh
     * header only when the load was not a load-more, then clears the flag and ends the load-more
     * footer.
     */
    private void finishLoading() {
        if(!pagingHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pagingHelper.setLoading(false);
        recyclerView.finishLoadMore();
    }


    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // PageInfo must exist before either listener can fire, and the first loadData needs both
        // views to be set up.
        pagingHelper = new PageInfo();
        initRefreshLayout();
        initRecyclerView();
        pagingHelper.reset();
        loadData();

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only the type-0 list marks itself as visible to the user at startup.
        if(this.type==0){
            visibleToUser=true;
        }
    }


    protected void loadData() {
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        if (userInfoCache.getUserInfo() == null) {
            ToastUtils.show("请先登录");
            finishLoading();
            return;
        }
        if(!NetworkUtils.isConnected(activity)){
            ToastUtils.show("网络不给力啊！");
            finishLoading();
            return;
        }
        if(pagingHelper.hasMore()){
            finishLoading();
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", userInfoCache.getUserInfo().getToken());
            // Filters by type: the default (type 0 and any unlisted type) is status 2;3;4;5 with
            // overdue 0. Type 9 is status 4 with overdue 1, type 2 is status 2;3;4 with overdue
            // -1, and type 3 is status 5 with overdue 0.
            String status = "2;3;4;5";
            String overdue = "0";
            if (type == 9) {
                overdue = "1";
                status = "4";
            } else if (type == 2) {
                status = "2;3;4";
                overdue = "-1";
            } else if (type == 3) {
                status = "5";
            }
            jsonObject.put("overdue", overdue);
            jsonObject.put("status", status);
            // Pages are requested 10 records at a time, starting from the page PageInfo reports as
            // next.
            jsonObject.put("page", pagingHelper.getNextPage());
            jsonObject.put("size", "10");
            requestParams.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest apiRequest = new ApiRequest(cacheDir + "userInvestRecord", requestParams, new ApiErrorCallback() {
            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                Object jsonObject = ApiRequest.parseJsonOrString(response);
                // Paging state is updated from the response before the rows are built, so showList
                // sees the new page position.
                pagingHelper.updateFrom(jsonObject);
                investList = UserInvestment.fromJsonList(((JSONObject) jsonObject).optJSONArray("list"));
                showList(investList);
                finishLoading();


            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(apiRequest, getPageName());
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invest_record, null);
        // Without arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        return rootView;
    }
    public static InvestEntryFragment newInstance(int type) {
        InvestEntryFragment f = new InvestEntryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }


    /**
     * 显示数据
     */
    private void showList(List<UserInvestment> list) {
        // An empty result shows the empty view only when pagingHelper.isSecondPage() is true;
        // otherwise the list is left unchanged.
        if (list == null || list.size() == 0) {
          if(pagingHelper.isSecondPage()){
              emptyView.setOnItemClickListener(this);
              recyclerView.setLoadEmptyView(emptyView);
              recyclerView.setShowEmpty(true);
          }
        } else {


            List items = new ArrayList<>();
            for (UserInvestment bean : list) {
                ListItem<UserInvestment> item = new LoanItem(bean);
                item.setOnItemClickListener(this);
                items.add(item);
            }
            // When isSecondPage is true the new rows replace the list contents; when false they
            // are appended.
            if(pagingHelper.isSecondPage()){
                recyclerView.setItems(items);
            }else {
                recyclerView.addItems(items);
            }
        }
    }



    @Override
    public void onItemClick(View view, Object object) {
        // Tapping the empty view finishes the host activity with RESULT_OK.
        if (object instanceof EmptyDataItem) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }

        // The btn_detail_invest button inside a row opens YiqingDetailActivity with the project
        // number as "pn". Any other tap opens InvestDetailActivity with the "transId" extra, which
        // that screen reads in initViews.
        if (view.getId() == R.id.btn_detail_invest) {
            String projectNumber = ((LoanItem) object).getData().getProjectNo();

            Intent intent = new Intent(activity, YiqingDetailActivity.class);
            intent.putExtra("pn", projectNumber);
            startActivity(intent);
        } else {
            String transId = ((LoanItem) object).getData().getTransId();
            Intent intent = new Intent();
            intent.setClass(activity, InvestDetailActivity.class);
            intent.putExtra("transId", transId);
            startActivity(intent);
        }
    }
}
