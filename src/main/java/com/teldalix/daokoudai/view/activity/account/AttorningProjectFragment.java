/*
 * Lists the signed-in user's projects that are currently being transferred, page by page, and runs
 * the two-step flow for cancelling a transfer. A pull-to-refresh or onResume resets the shared
 * PageInfo and calls loadTransferList, while a load-more first sets the pager's loading flag. Each
 * result passes through finishLoading, PageInfo.updateFrom and showTransferList. Tapping a row's
 * progress button calls applyCancelTransfer, whose CancelApplyCallback shows an amount dialog.
 * Confirming that dialog calls confirmCancelTransfer, which opens AttornTransResultActivity with
 * the server's status and reminder. Every request first checks for a cached user and a network,
 * and is queued under this page's name.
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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.CoreProjectTransfer;
import com.teldalix.daokoudai.model.bean.account.TransferInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.ProjectProgressItem;
import com.teldalix.daokoudai.adapter2.SimpleTextItem;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogCallback;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttorningProjectFragment extends FragBase implements ListItem.OnItemClickListener {

    /**
     * Shared paging state: the next page number, hasMore(), and the loading flag that lets
     * finishLoading tell a load-more from a refresh. It is created in setupDefaults, so every
     * listener and onResume that uses it must run after that.
     */
    private PageInfo pager;
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    private SimpleTextItem emptyView;

    /**
     * Holds the last page parsed from the server; each successful load replaces it rather than
     * adding to it.
     */
    private ArrayList<CoreProjectTransfer> transferProjects;

    /**
     * Builds the fragment with an empty arguments Bundle, so no parameters are passed in.
     */
    public static AttorningProjectFragment newInstance() {
        AttorningProjectFragment instance = new AttorningProjectFragment();
        Bundle b = new Bundle();
        instance.setArguments(b);
        return instance;
    }

    /**
     * Wires up load-more scrolling and the empty-state view. It needs getView() to be non-null, so
     * it can only run once the view exists.
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // The flag is set before loading so that finishLoading knows this round came from
                // load-more and leaves the refresh header alone.
                pager.setLoading(true);
                loadTransferList();
            }
        });

        // showTransferList hands this inflated view to setLoadEmptyView when an empty result
        // arrives while isSecondPage() is true.
        emptyView = SimpleTextItem.inflate(activity, R.layout.view_empty_text, recyclerView);
        recyclerView.setEmptyLayout(R.layout.view_empty_text);
    }

    /**
     * Sets up pull-to-refresh; a pull resets the pager and reloads the list.
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                pager.reset();
                loadTransferList();
            }
        });
    }

    /**
     * Ends whichever loading indicator is active. The isLoading check must come before the flag is
     * cleared: a load-more round (flag true) skips the refresh header, and a refresh round (flag
     * false) closes it. Both then stop the load-more footer. Every exit path of the request
     * methods calls this, including the early returns.
     */
    private void finishLoading() {
        if (!pager.isLoading()) {
            refreshLayout.finishLoading();
        }

        pager.setLoading(false);
        recyclerView.finishLoadMore();
    }

    /**
     * Requests one page of transfers. It exits through finishLoading, without a request, when no
     * user is cached, when the network is down, or when pager.hasMore() returns true. Otherwise it
     * posts the token, the page from getNextPage() and a size of 10.
     */
    protected void loadTransferList() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            finishLoading();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        if (pager.hasMore()) {
            finishLoading();
            return;
        }

        // All arguments are packed into one JSON object and serialized under the form key params.
        // A JSONException only prints a stack trace, and the request is still sent.
        Map<String, String> params = new HashMap<>();
        JSONObject tokenParams = new JSONObject();
        try {
            tokenParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            tokenParams.put("page", pager.getNextPage());
            tokenParams.put("size", "10");
            params.put("params", tokenParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = cacheDir + "getTransferringList";
        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
                Object json = ApiRequest.parseJsonOrString(response);
                pager.updateFrom(json);
                transferProjects = CoreProjectTransfer.fromJsonList(((JSONObject) json).optJSONArray("list"));
                showTransferList(transferProjects);
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code -13 switches the parent activity to its third page
        if (resultCode == -13) {
            ((AttornProjectActivity) getActivity()).setCurrentPage(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_project_applying, null);
        return rootView;
    }

    @Override
    public void onResume() {
        // Each return to the screen resets the pager and fetches the list again, so the list is
        // also reloaded after the detail or result screens opened with request code 100 close.
        super.onResume();

        pager.reset();
        loadTransferList();
    }

    /**
     * Second step of cancelling. It sends the project number to confirmCancelTransfer, then opens
     * AttornTransResultActivity for request code 100. It puts cacelStatus under the extra result
     * and cacelReminder under reason. Its guard clauses also call finishLoading, which stops any
     * list indicators.
     */
    private void confirmCancelTransfer(String projectNo) {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            finishLoading();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject tokenParams = new JSONObject();
        try {
            tokenParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            tokenParams.put("projectNo", projectNo);
            params.put("params", tokenParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = cacheDir + "confirmCancelTransfer";
        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);
                String status = json.optString("cacelStatus");
                String reason = json.optString("cacelReminder");
                Intent intent = new Intent(activity, AttornTransResultActivity.class);
                intent.putExtra("result", status);
                intent.putExtra("reason", reason);
                startActivityForResult(intent, 100);
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        pager = new PageInfo();

        initRefreshLayout();
        initRecyclerView();

        pager.reset();
    }

    /**
     * Turns each transfer into a ProjectProgressItem whose clicks come back to onItemClick. With
     * isSecondPage() true the list is replaced; otherwise the new items are appended. A null or
     * empty result leaves the list as it is, except that with isSecondPage() true the empty view
     * is shown.
     */
    private void showTransferList(List<CoreProjectTransfer> transferProjects) {
        if (transferProjects == null || transferProjects.size() == 0) {
            if (pager.isSecondPage()) {
                recyclerView.setLoadEmptyView(emptyView);
                recyclerView.showLoadEmpty(true);
            }
            return;
        }

        List<ListItem> items = new ArrayList<>();
        for (CoreProjectTransfer p : transferProjects) {
            ListItem item = new ProjectProgressItem(p);
            item.setOnItemClickListener(this);
            items.add(item);
        }

        if (pager.isSecondPage()) {
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        if (view.getId() == R.id.transfer_progress_button) {
            applyCancelTransfer(((ProjectProgressItem) item).getData().projectNo);
        } else {
            String projectNo = ((ProjectProgressItem) item).getData().projectNo;
            Intent intent = new Intent();
            intent.setClass(activity, AttornDetailActivity.class);
            intent.putExtra("pn", projectNo);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * First step of cancelling: asks the server for the amounts involved, which
     * CancelApplyCallback then shows for the user to confirm or dismiss.
     */
    private void applyCancelTransfer(String projectNo) {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            finishLoading();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject tokenParams = new JSONObject();
        try {
            tokenParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            tokenParams.put("projectNo", projectNo);
            params.put("params", tokenParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = cacheDir + "applyCancelTransfer";
        ApiRequest request = new ApiRequest(url, params, new CancelApplyCallback(this, projectNo));
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Carries the fragment and the project number from applyCancelTransfer through to the confirm
     * dialog, so that confirming calls confirmCancelTransfer for the same project.
     */
    class CancelApplyCallback extends ApiErrorCallback {
        AttorningProjectFragment fragment;
        String projectNo;

        CancelApplyCallback(AttorningProjectFragment fragment, String projectNo) {
            this.fragment = fragment;
            this.projectNo = projectNo;
        }

        @Override
        public void onFailure() {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(String response) {
            DialogUtils.dismissLoadingDialog();
            Object json = ApiRequest.parseJsonOrString(response);
            TransferInfo result = TransferInfo.fromJson(((JSONObject) json).optJSONObject("cancelTransferVO"));
            Activity activity = fragment.activity;
            double dealPrincipal = result.transferAmt.optDouble("transferCapitalAmt");
            double dealInterest = result.transferAmt.optDouble("transferInterestAmt");
            double suppose = result.dealAmt.optDouble("transferCapitalAmt") + result.dealAmt.optDouble("transferInterestAmt");
            double fee = result.transferFeeAmt;
            double arrivedAmount = result.arriveAmt;
            CancelDialogListener listener = new CancelDialogListener(this);
            AccountDialogs.showAmountDetailDialog(activity, "结束转让", true, dealPrincipal + dealInterest, suppose, fee, arrivedAmount, listener);
        }

        @Override
        public void onStart() {
            DialogUtils.showCancelableLoadingDialog(fragment.activity);
        }

        /**
         * Confirming sends the final cancellation for the stored project, while onCancel does
         * nothing.
         */
        class CancelDialogListener implements DialogCallback {
            CancelApplyCallback callback;

            CancelDialogListener(CancelApplyCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onConfirm() {
                callback.fragment.confirmCancelTransfer(callback.projectNo);
            }

            @Override
            public void onCancel() {
            }
        }
    }
}
