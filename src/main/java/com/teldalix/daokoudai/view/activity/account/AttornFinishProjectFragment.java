/*
 * Lists the signed-in user's transfer records page by page and opens AttornFinishDetailActivity
 * for a tapped row. Pull-to-refresh and onResume reset pageHelper and call loadRecords. Load-more
 * calls it with pageHelper marked loading, and onHiddenChanged calls it without a reset when the
 * fragment is shown again. Each successful response updates pageHelper, becomes TransferDetail
 * rows and goes to showRecords, which replaces or appends the list items. The guards in
 * loadRecords and the request's onFinish call stopLoading to end the refresh header or load-more
 * footer.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalix.daokoudai.R;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.TransferDetail;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.SimpleTextItem;
import com.teldalix.daokoudai.adapter2.TransferItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttornFinishProjectFragment extends FragBase implements ListItem.OnItemClickListener {

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Paging state shared by the refresh, load-more and response paths; its loading flag tells
     * stopLoading which indicator to close.
     */
    private PageInfo pageHelper;

    private SimpleTextItem emptyView;

    private ArrayList<TransferDetail> records;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        pageHelper = new PageInfo();
        initRefreshLayout();
        initRecyclerView();
        pageHelper.reset();

    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView)ViewFinder.findView(getView(), R.id.rv_transfering_list);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                // Marks the load as load-more, so stopLoading leaves the refresh header alone.
                pageHelper.setLoading(true);
                loadRecords();
            }
        });
        // emptyView is the row showRecords displays when a page comes back empty.
        emptyView = SimpleTextItem.inflate(activity, R.layout.g_no_data, recyclerView);
        recyclerView.setEmptyLayout(R.layout.g_no_data);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout)ViewFinder.findViewCached(getView(), R.id.swipe_refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                pageHelper.reset();
                loadRecords();
            }
        });
    }

    /**
     * Sends one page request. Each guard below closes any running indicator before returning, so a
     * refresh or load-more started without a user or network does not stay spinning.
     */
    protected void loadRecords() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            stopLoading();
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            stopLoading();
            return;
        }

        // When pageHelper.hasMore() reports true, no request is sent and the indicators are
        // closed.
        if (pageHelper.hasMore()) {
            stopLoading();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            // The page number comes from pageHelper; size is sent as the string "10".
            jsonObject.put("page", pageHelper.getNextPage());
            jsonObject.put("size", "10");
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getTransferRecordList", params,
                new ApiErrorCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        Object parsed = ApiRequest.parseJsonOrString(response);
                        // pageHelper reads the parsed response first; the response is then cast to
                        // JSONObject to read its "list" array.
                        pageHelper.updateFrom(parsed);
                        JSONArray array = ((JSONObject) parsed).optJSONArray("list");
                        records = TransferDetail.fromJsonArray(array);
                        showRecords(records);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        stopLoading();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                });
        RequestManager.addRequest(request, getPageName());

    }
    private void stopLoading() {
        // Loads not started by load-more leave the flag false, so they close the refresh header.
        // The flag is then cleared and the load-more footer is completed in every case.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        recyclerView.loadMoreComplete();
    }

    public static AttornFinishProjectFragment newInstance() {
        AttornFinishProjectFragment fragment = new AttornFinishProjectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_account_one, null);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on becoming visible without resetting pageHelper, unlike onResume.
        if (!hidden){
            loadRecords();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from pageHelper's reset state.
        pageHelper.reset();
        loadRecords();
    }


    private void showRecords(List<TransferDetail> list) {
        // A null or empty page shows the empty row only when pageHelper.isSecondPage() is true;
        // otherwise the current items stay.
        if (list == null || list.size()==0) {
            if (pageHelper.isSecondPage()) {
                recyclerView.setLoadEmptyView(emptyView);
                recyclerView.showEmpty(true);
            }
            return;
        }
        List<ListItem> itemList = new ArrayList<>();

        for (TransferDetail transferDetail : list) {
            ListItem<TransferDetail> item = new TransferItem(transferDetail);
            item.setOnItemClickListener(this);
            itemList.add(item);
        }
        // When isSecondPage() is true all items are replaced; when false the new items are
        // appended after the existing ones.
        if (pageHelper.isSecondPage()) {
            recyclerView.setItems(itemList);
        }else {
            recyclerView.addItems(itemList);
        }
    }

    @Override
    public void onItemClick(View v, Object t) {
        // t is the TransferItem built in showRecords. Its projectNo is passed as "pn", which
        // AttornFinishDetailActivity reads in initViews.
        TransferDetail transferDetail = ((TransferItem) t).getData();
        String projectNo = transferDetail.projectNo;
        Intent intent = new Intent();
        intent.setClass(activity, AttornFinishDetailActivity.class);
        intent.putExtra("pn", projectNo);
        startActivity(intent);
    }
}
