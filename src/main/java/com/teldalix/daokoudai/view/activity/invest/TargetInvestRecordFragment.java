/*
 * Lists investment records for the project in a paged recycler list with pull-to-refresh. Setup
 * reads projectNo from the host TargetDetailActivity, wires the refresh and load-more listeners,
 * resets the shared PageInfo and requests the first page. A refresh resets and reloads, and
 * load-more requests the next page. Each request sends projectNo, the page number and a size of 10
 * to getProjectInvestList. PageInfo is then updated from the response, and the records either
 * replace the list or are appended to it. PageInfo's loading flag blocks overlapping requests, and
 * finishLoading clears it and stops the indicators.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.InvestPage;
import com.teldalix.daokoudai.model.InvestRecord;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.adapter2.RecordItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetInvestRecordFragment extends FragBase {

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Holds the paging state shared by refresh, load-more and response handling: the next page,
     * whether more pages exist, and the loading flag.
     */
    private PageInfo pageState = new PageInfo();
    private String projectNo;

    private InvestPage investPage;

    /**
     * The Bundle is left empty because the project number comes from the host activity, not from
     * arguments.
     */
    public static TargetInvestRecordFragment newInstance(){
        TargetInvestRecordFragment fragment = new TargetInvestRecordFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // The reset comes before the load so that getNextPage starts paging afresh instead
                // of continuing from the last page.
                pageState.reset();
                loadInvestRecords();
            }
        });
    }

    private void initRecyclerView(){
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                loadInvestRecords();
            }
        });
        recyclerView.setEmptyView(R.layout.empty_view_list);
    }

    private void finishLoading(){
        // The refresh layout's finishLoading is called only once no pages remain. The loading flag
        // and the load-more indicator are reset on every call.
        if(!pageState.hasMore()){
            refreshLayout.finishLoading();
        }
        pageState.setLoading(false);
        recyclerView.completeLoadMore();
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The cast needs the host to be TargetDetailActivity. The views must be initialised before
        // the first load, because finishLoading uses both refreshLayout and recyclerView.
        projectNo = ((TargetDetailActivity)getActivity()).projectNo;
        initRefreshLayout();
        initRecyclerView();

        pageState.reset();
        loadInvestRecords();
    }
    //加载投资记录
    protected void loadInvestRecords(){
        // A request needs both a network connection and a non-empty projectNo. Otherwise a toast
        // is shown and the indicators are stopped.
        if(NetworkUtils.isNetworkAvailable(activity) && !TextUtils.isEmpty(projectNo)) {
            // A call made while a request is in flight sends nothing. Because finishLoading also
            // clears the loading flag, the next call after this one can send a request.
            if (pageState.isLoading()) {
                finishLoading();
                return;
            }
            pageState.setLoading(true);
            Map<String, String> params = new HashMap<>();
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("projectNo", projectNo);
                jsonParams.put("page", pageState.getNextPage());
                // The page number comes from pageState, and the page size is fixed at 10, sent as
                // a string.
                jsonParams.put("size", "10");
                params.put("params", jsonParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestManager.addRequest(new ApiRequest(imageDir + "getProjectInvestList",
                    params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                            // Stopping the indicators here keeps the loading flag from staying set
                            // after the request ends.
                            finishLoading();
                        }

                        @Override
                        public void onSuccess(String response) {
                            JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                            if (jsonObject == null) {
                                return;
                            }
                            //解析与赋值
                            investPage = InvestPage.parse(jsonObject);
                            // pageState is updated from the same response before showInvestRecords
                            // runs, so its isSecondPage check sees the new state.
                            pageState.updateFrom(jsonObject);

                            //遍历展示
                            if (investPage != null) {
                                showInvestRecords(investPage.getInvestList());
                            }
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    }), getPageName());
        }else{
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.investtingfragmet_record,null);

        return rootView;
    }

    private void showInvestRecords(List<InvestRecord> records) {
        // An empty page changes the list only when isSecondPage is true, when it shows the empty
        // view. In other cases the existing rows stay.
        if (records == null || records.size() == 0) {
            if (pageState.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.empty_view_list);
                recyclerView.showEmpty(true);
            }
            return;
        }
        List<RecordItem> items = new ArrayList<>();
        for (InvestRecord record : records){
            items.add(new RecordItem(record));
        }

        // When isSecondPage is true the rows replace the list. Otherwise they are appended after
        // the existing rows.
        if(pageState.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.empty_view_list);
            recyclerView.setData(items);
        }else{
            recyclerView.appendData(items);
        }
    }
}
