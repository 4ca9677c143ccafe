/*
 * Shows the paged list of cash coupons in the first tab of CouponManagerActivity. The first
 * lazyLoad fetches while coupons is still null. Pull-to-refresh resets the pager and reloads, and
 * reaching the bottom requests the next page. Each response is parsed into CouponInfo items, which
 * either replace the list or are appended to it, and the unused count is written into the first
 * tab's title. couponPager is the state shared by these paths: its loading flag marks a load-more,
 * so finishLoading knows whether to stop the pull-refresh header. setupDefaults must run before
 * any load, because it finds the views.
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
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.CouponInfo;
import com.teldalix.daokoudai.model.ProjectList;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.CouponItemAdapter;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCashFragment extends FragmentBase {

    /**
     * Holds the next page number and the loading flag that tells a load-more apart from a refresh.
     */
    private PageInfo couponPager = new PageInfo();
    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Items of the most recent page only; null until the first successful response, which lets
     * lazyLoad fetch once.
     */
    private ArrayList<CouponInfo> coupons;

    public static CouponCashFragment newInstance() {
        CouponCashFragment fragment = new CouponCashFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initRecycler(){

        recyclerView = ViewFinder.findView(getView(), R.id.recycler);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Marking the pager as loading tells finishLoading that this round came from
                // load-more, so the refresh header is left alone.
                couponPager.setLoading(true);
                CouponCashFragment.this.recyclerView.setLoadingMore(true);
                loadCoupons();
            }
        });

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.view_item_list_empty, null);
        // The empty view fills the list area in both directions, so its tip is not squeezed into a
        // single row.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)));
        TextView tip = (TextView) emptyView.findViewById(R.id.tip);
        tip.setText("暂无现金券");
        recyclerView.setLoadEmptyView(emptyView);
    }

    private void initRefresh(){
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Resetting first makes the following request ask for the first page again.
                couponPager.reset();
                loadCoupons();
            }
        });
    }

    private void finishLoading(){
        // A refresh round (loading flag false) stops the pull header; both the flag and the
        // load-more indicator are then cleared on every path.
        if(!couponPager.isLoading()){
            refreshLayout.finishLoading();
        }
        couponPager.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initRefresh();
        initRecycler();
    }

    @Override
    protected void lazyLoad() {
        // Only the first visit loads; afterwards refreshing is left to the user's pull or
        // load-more.
        if(coupons == null){
            couponPager.reset();
            loadCoupons();
        }
    }

    protected void loadCoupons() {

        // Each early return calls finishLoading, so a spinner started by pull or load-more never
        // stays visible.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showErrorToast();
            finishLoading();
            return;
        }

        //网络判断
        boolean netStatus = NetworkUtils.isNetworkAvailable(activity);
        if(!netStatus){
            ToastUtils.showWarningToast();
            finishLoading();
            return;
        }

        if(couponPager.hasMore()){
            finishLoading();
            return;
        }

        Map<String, String> paramList = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            // The page comes from couponPager, the size is sent as the string "10", and status is
            // sent as -2 unchanged.
            jsonObject.put("page",couponPager.getNextPage());
            jsonObject.put("size","10");
            jsonObject.put("status",-2);

            paramList.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(
                new ApiRequest(
                        imageDir + "getInvestReturnBonusList",
                        paramList,
                        new ApiErrorCallback() {

                            // onFinish clears the dialog and the loading state, so onSuccess does
                            // not need to.
                            @Override
                            public void onFinish() {
                                DialogUtils.dismissLoadingDialog();
                                finishLoading();
                            }

                            @Override
                            public void onSuccess(String json) {
                                JSONObject jo = ApiRequest.parseJsonObject(json);
                                if (jo == null) {
                                    return;
                                }

                                ProjectList list = ProjectList.parse(jo);
                                // coupons is replaced by this page's items rather than
                                // accumulated; the list itself is extended in showCoupons.
                                coupons = list.getItems();
                                // A missing unusedQuantity becomes 0, so the tab then reads
                                // "现金券(0)".
                                showUnusedCount(jo.optInt("unusedQuantity"));
                                // The pager is updated before showCoupons, because showCoupons
                                // decides between appending and replacing with isSecondPage.
                                couponPager.updateFrom((Object) jo);
                                showCoupons(coupons);
                            }

                            @Override
                            public void onStart() {
                                DialogUtils.showCancelableLoadingDialog(activity);
                            }
                        }
                ), getPageName()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in rootView, which getView later
        // returns for the lookups in setupDefaults.
        rootView = inflater.inflate(R.layout.fragment_manager_case_coupon,null);
        return rootView;
    }

    /**
     * Casts the host to CouponManagerActivity and retitles tab 0; for a count of 3 the title
     * becomes "现金券(3)".
     */
    private void showUnusedCount(int unuseCount){
        String title = "现金券" + "(" + unuseCount+")";
        ((CouponManagerActivity)getActivity()).getTabLayout().getTabAt(0).setText(title);
    }

    private void showCoupons(ArrayList<CouponInfo> coupons) {


        // A page without items only shows the no-more footer when the pager reports isSecondPage;
        // on a first page the empty view set in initRecycler applies.
        if (coupons == null) {
            if (couponPager.isSecondPage()) {
                recyclerView.showNoMore(true);
            }

            return;
        }

        List list = new ArrayList<>();
        for (CouponInfo coupon : coupons) {
            list.add(new CouponItemAdapter(coupon));
        }

        // When isSecondPage is true the new rows are added after the existing ones; otherwise they
        // replace the whole list.
        if(couponPager.isSecondPage()){
            recyclerView.appendItems(list);
        }else {
            recyclerView.setItems(list);
        }
    }
}
