/*
 * One page of the coupon picker: a recycler list of cash-coupon rows, where tapping a coupon row
 * toggles its selected state. newInstance stores the page flag under "type" in the arguments, and
 * setupDefaults binds the list view and its row layout.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.CashCouponItem;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;

public class InvestCouponFragment extends FragmentBase
        implements ListItem.OnItemClickListener, View.OnClickListener {

    private SimpleRecyclerView recyclerView;

    public static InvestCouponFragment newInstance(int flag) {
        InvestCouponFragment fragment = new InvestCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", flag);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Looks the list up under getView(), so it only works once onCreateView has returned the
     * inflated layout.
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.am_recyclerView);
        recyclerView.setItemLayout(R.layout.cash_coupon_item);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Selection state lives in each CashCouponItem, and the tapped view is handed to it along
        // with the toggle.
        if (data instanceof CashCouponItem) {
            ((CashCouponItem) data).toggleSelected(v);
        } else {
            ToastUtils.showToast("1");
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        initRecyclerView();
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ToastUtils.showToast("3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getInt("type");
        }

        // Inflation goes through the base-class helper, which also receives the saved state.
        return inflateView(inflater, savedInstanceState, R.layout.invest_coupon_fragment);
    }
}
