/*
 * Lists one page of exchange orders at a time, ten per page, for the status filter chosen by the
 * "type" argument. Pull-to-refresh and load-more share one PageInfo, pageState, used by
 * loadOrders, finishLoad and showOrders to pick the page number, decide whether to replace or
 * append rows, and set the footer state. Each row is an OrderItemBinder, and onItemClick routes
 * taps on its views to actions. Those actions are confirming receipt, showing express info,
 * loading debt detail, opening the agreement PDF, showing the address, or opening the course card
 * screen. Setup order: onCreateView reads type, initListeners wires refresh and load-more, and
 * lazyLoad makes the first request.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.OrderItemBinder;
import com.teldalix.daokoudai.adapter2.SummaryItemBinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.OrderGoodsItem;
import com.teldalix.daokoudai.model.OrderInfo;
import com.teldalix.daokoudai.model.TransferRecord;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornBuyNoteFragment extends FragmentBase implements ListItem.OnItemClickListener {

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    /**
     * 0 when no arguments are set. 1, 2 and 3 choose a delivery-status filter in loadOrders.
     */
    private int type = 0;
    private PageInfo pageState = new PageInfo();
    /**
     * Holds only the most recent page's items, since each success replaces it. lazyLoad also uses
     * it as the "loaded at least once" marker.
     */
    private ArrayList<OrderGoodsItem> orderList;

    /**
     * Builds the paging request from pageState and type, then hands it to RequestManager. With no
     * network, a warning toast is shown and the request still goes ahead.
     */
    private void loadOrders() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
        }
        // When pageState.hasMore() is true, no request is sent; finishLoad just resets the refresh
        // and footer state.
        if (pageState.hasMore()) {
            finishLoad();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            // Example: type 2 sends expressStatus "RECEIVED". Type 0, or any other value, sends an
            // empty status.
            if (type == 1) {
                jsonObject.put("expressStatus", "TO_BE_RECEIVED");
            } else if (type == 2) {
                jsonObject.put("expressStatus", "RECEIVED");
            } else if (type == 3) {
                jsonObject.put("expressStatus", "ABANDONED");
            } else {
                jsonObject.put("expressStatus", "");
            }
            // The page number comes from pageState, so reset() before this call restarts the
            // paging. The page size is fixed at 10.
            jsonObject.put("page", pageState.getNextPage());
            jsonObject.put("size", 10);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "myExchangeOrder", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                // finishLoad runs when the request ends, which stops the refresh header or
                // load-more footer.
                finishLoad();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject json = ApiRequest.parseJsonObject(response);
                if (json == null)
                    return;
                orderList = OrderInfo.flattenGoods(json.optJSONArray("data"));
                // pageState must be updated before showOrders, because showOrders calls
                // isSecondPage to choose between replacing and appending rows.
                pageState.updateFrom(json);
                showOrders(orderList);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    private void initRecycler() {
        recyclerView = ViewFinder.findView(getView(), R.id.recyclerView);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                // Marking this load as a load-more means finishLoad leaves the pull-to-refresh
                // header alone.
                pageState.setLoading(true);
                loadOrders();
            }
        });
        recyclerView.setLoadMoreView(R.layout.loadmore_layout);
    }

    private void initRefresh() {
        refreshLayout = ViewFinder.findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // reset() before loading restarts paging, so showOrders then replaces the list
                // instead of appending to it.
                pageState.reset();
                loadOrders();
            }
        });

    }

    /**
     * Stops the refresh header only when this was not a load-more, then clears the loading flag
     * and the footer. pushClose is turned off when hasMore() is true and on otherwise.
     */
    private void finishLoad() {
        if (!pageState.isLoading())
            refreshLayout.finishLoading();
        pageState.setLoading(false);
        recyclerView.finishLoadMore();
        if (pageState.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only while no response has succeeded yet. After the first success, showing the
        // page again does not reload.
        if (orderList == null) {
            pageState.reset();
            loadOrders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Set by newInstance; without arguments the default 0 is kept.
            type = getArguments().getInt("type");
        }
        return inflateView(inflater, savedInstanceState, R.layout.layout_base_recyclerview);
    }

    /**
     * The type is stored in the arguments Bundle, so it is read again in onCreateView after the
     * fragment is recreated.
     */
    public static AttornBuyNoteFragment newInstance(int type) {
        AttornBuyNoteFragment fragment = new AttornBuyNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        initRefresh();
        initRecycler();
    }

    @Override
    public void onItemClick(View view, Object data) {
        if (data instanceof OrderItemBinder) {
            OrderItemBinder item = (OrderItemBinder) data;
            if (view.getId() == R.id.tv_right_action) {
                // The dialog is shown before its button is looked up. Its OK button calls
                // confirmReceipt and then closes the dialog.
                final Dialog dialog = AccountDialogs.createConfirmReceiptDialog(activity);
                DialogFactory.show(dialog);
                Button button = ViewFinder.findView(dialog, R.id.ok_dialog);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        confirmReceipt(item);
                        DialogFactory.dismiss(dialog);
                    }
                });
            } else if (view.getId() == R.id.tv_left_action) {// 查看物流

                // The btn_copy button in this dialog runs search on the express number.
                final Dialog dialog = AccountDialogs.createExpressDialog(activity, item.getData().getExpressName(),
                        item.getData().getExpressNumber());
                Button button = ViewFinder.findView(dialog, R.id.btn_copy);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        search(item.getData().getExpressNumber());
                    }
                });
            } else if (view.getId() == R.id.tv_order_status) {// 查看物流
                // TO_BE_DELIVERED shows a pending-shipment dialog with the row's text, and
                // RECEIVED shows the express dialog. Any other status does nothing.
                if (TextUtils.equals(item.getData().getExpressStatus(), "TO_BE_DELIVERED")) {
                    AccountDialogs.createPendingShipmentDialog(activity, item.getData().getText());
                } else if (TextUtils.equals(item.getData().getExpressStatus(), "RECEIVED")) {
                    final Dialog dialog = AccountDialogs.createExpressDialog(activity, item.getData().getExpressName(),
                            item.getData().getExpressNumber());
                    Button button = ViewFinder.findView(dialog, R.id.btn_copy);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            search(item.getData().getExpressNumber());
                        }
                    });
                }
            } else if (view.getId() == R.id.tv_deadline) {// 查看交换列表
                // The lookup uses payTransId, not transId.
                loadDebtDetail(item.getData().getPayTransId());
            } else if (view.getId() == R.id.tv_contact_customer) {// 查看协议
                PdfViewActivity.startWithTitle(activity, item.getData().getAgreementUrl(), "查看协议");
            } else if (view.getId() == R.id.tv_study_plan) {// 查看地址
                AccountDialogs.showSimpleTextDialog(activity, item.getData().getAddress(),
                        item.getData().getUserName() + " " + item.getData().getUserMobile());
            } else if (view.getId() == R.id.tv_goods_study_plan) {
                Intent intent = new Intent(activity, CourseCardActivity.class);
                // Passes transId under the key "transId" to CourseCardActivity.
                intent.putExtra("transId", item.getData().getTransId());
                startActivity(intent);
            }
        } else {
            SummaryItemBinder item = (SummaryItemBinder) data;
            if (view.getId() == R.id.tProjectNo) {
                Intent intent = new Intent();
                intent.setClass(activity, InvestDetailActivity.class);
                // Opens InvestDetailActivity with the row's investTransId under the key "transId".
                intent.putExtra("transId", item.getData().getInvestTransId());
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the debt detail for one transId. On success it reads data.totalDebtAmt and the
     * data.detailVOList array, then opens the exchange list dialog with this fragment passed as
     * its last argument.
     */
    private void loadDebtDetail(String transId) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("transId", transId);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getOrderExchangeDebDetail", params,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = ApiRequest.parseJsonObject(response);
                        if (json == null)
                            return;
                        // optJSONObject returns null when "data" is missing, so this chain assumes
                        // the response has a data object.
                        String totalDebt = json.optJSONObject("data").optString("totalDebtAmt");
                        ArrayList<TransferRecord> transferRecords = TransferRecord.listFromDebtJson(json.optJSONObject("data").optJSONArray("detailVOList"));
                        AccountDialogs.createExchangeListDialog(activity, totalDebt, transferRecords, AttornBuyNoteFragment.this);
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Wraps each item in an OrderItemBinder whose tap listener is this fragment. When
     * isSecondPage() is true the rows are replaced; otherwise they are added after the existing
     * rows.
     */
    private void showOrders(java.util.List<OrderGoodsItem> data) {
        // An empty page adds no rows. An empty first page (isSecondPage) clears the rows already
        // shown and switches the footer to the empty view.
        if (data == null || data.size() == 0) {
            if (pageState.isSecondPage()) {
                recyclerView.setItems(new ArrayList<ListItem>());
                recyclerView.setLoadEmptyView(R.layout.loadmore_layout);
                recyclerView.setLoadMoreEnabled(true);
            }
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (OrderGoodsItem item : data) {
            ListItem<OrderGoodsItem> orderItemBinder = new OrderItemBinder(item);
            orderItemBinder.setOnItemClickListener(this);
            items.add(orderItemBinder);
        }
        if (pageState.isSecondPage()) {
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

    /**
     * Sends the row's transId to confirmReceiveGoods. On success it only changes the local row:
     * the status becomes "RECEIVED" and that row alone is redrawn, without reloading the list.
     */
    private void confirmReceipt(final OrderItemBinder item) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("transId", item.getData().getTransId());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "confirmReceiveGoods", params,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = ApiRequest.parseJsonObject(response);
                        if (json == null)
                            return;
                        item.getData().setExpressStatus("RECEIVED");
                        // The null payload, cast to Object, redraws the whole row at the binder's
                        // stored position.
                        recyclerView.notifyItemChanged(item.getPosition(), (Object) null);

                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Does nothing for a null or empty code. Otherwise it opens a web search for the code in
     * whatever app handles ACTION_VIEW.
     */
    public void search(String code) {
        if (TextUtils.isEmpty(code))
            return;
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("https://wap.baidu.com/s?wd=" + code));
        activity.startActivity(intent);
    }
}
