/*
 * Lists the user's coupons from the getRaiseInterestRateList endpoint, with pull-to-refresh; no
 * load-more listener is set. onCreateView inflates the layout into rootView, and initViews wires
 * the refresh layout and list. initViews fetches the first page only while coupons is still null.
 * Each successful response updates the host CouponManagerActivity's second tab label with the
 * unused count and fills the list with CouponRecordItem rows.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.Coupon;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.CouponRecordItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaXiFragment extends FragmentBase {

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;

    /**
     * Created with the fragment, not in initViews, so its state survives view re-creation together
     * with the coupons field.
     */
    private PageInfo pageHelper = new PageInfo();
    private ArrayList<Coupon> coupons;

    public static JiaXiFragment newInstance() {
        JiaXiFragment fragment = new JiaXiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initRefreshLayout();
        initRecyclerView();

        // coupons stays null until a response assigns it. A view rebuilt after a load therefore
        // does not refetch, and it does not redraw the list here either.
        if (coupons == null) {
            pageHelper.reset();
            loadCoupons();
        }
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.list);
        // Clearing the listener turns off load-more, so only refreshes trigger requests.
        recyclerView.setOnLoadMoreListener(null);
        View layout = LayoutInflater.from(activity).inflate(R.layout.empty_coupon_list, null);
        // Inflating with a null parent discards the layout's own root params, so MATCH_PARENT in
        // both directions is set here explicitly.
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        TextView emptyTips = (TextView) layout.findViewById(R.id.empty_tips);
        emptyTips.setText("暂无加息券");
        recyclerView.setLoadEmptyView(layout);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                pageHelper.reset();
                loadCoupons();
            }
        });
    }

    private void finishLoading() {
        // Same flag logic as in the single-core list: the refresh header closes only when no
        // load-more was flagged, and the footer is always stopped.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    protected void loadCoupons() {

        if (UserInfoCache.getInstance().getValue() == null) {
            // Without a cached user, an error toast is shown and the spinners are stopped; no
            // request is sent.
            ToastUtils.showErrorToast();
            finishLoading();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishLoading();
            return;
        }

        if (pageHelper.hasMore()) {
            finishLoading();
            return;
        }

        Map<String, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", UserInfoCache.getInstance().getValue().getToken());
            obj.put("page", pageHelper.getNextPage());
            obj.put("size", "10");
            // Sends a fixed status of -2 and a page size of 10 along with the next page number.
            obj.put("status", -2);
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = cacheDir + "getRaiseInterestRateList";
        ApiRequest apiRequest = new ApiRequest(url, map,
                new ApiErrorCallback() {

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }

                    @Override
                    public void onSuccess(String json) {
                        DialogUtils.dismissLoadingDialog();
                        // Spinners are stopped before parsing, so a null parse result still ends
                        // the loading state.
                        finishLoading();
                        JSONObject o = ApiRequest.parseJsonObject(json);
                        if (o == null) {
                            return;
                        }

                        coupons = Coupon.parseList(o.optJSONArray("list"));
                        int unusedQuantity = o.optInt("unusedQuantity");
                        // The cast makes the compiler pick the updateFrom overload that takes an
                        // Object.
                        pageHelper.updateFrom((Object) o);
                        // The tab count is updated even when the returned list is empty or
                        // missing.
                        showUnusedCount(unusedQuantity);
                        showCoupons(coupons);
                    }

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                    }
                });
        RequestManager.addRequest(apiRequest, this.getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container; the view is kept in rootView and returned.
        rootView = inflater.inflate(R.layout.fragment_jiaxi, null);
        return rootView;
    }

    /**
     * The host must be a CouponManagerActivity whose tab layout has a tab at index 1; for example,
     * an unusedQuantity of 3 labels it "加息券(3)".
     */
    private void showUnusedCount(int unusedQuantity) {
        ((CouponManagerActivity) getActivity()).getTabLayout().getTabAt(1).setText("加息券(" + unusedQuantity + ")");
    }

    private void showCoupons(ArrayList<Coupon> coupons) {
        if (coupons == null) {
            if (pageHelper.isSecondPage()) {
                // A null list marks the list as having no more items only when isSecondPage is
                // true; otherwise nothing changes.
                recyclerView.setNoMore(true);
            }
            return;
        }
        List items = new ArrayList<>();
        for (Coupon coupon : coupons) {
            items.add(new CouponRecordItem(coupon));
        }

        // Replaces the rows when isSecondPage is true and appends them otherwise, mirroring the
        // project list.
        if (pageHelper.isSecondPage()) {
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

}
