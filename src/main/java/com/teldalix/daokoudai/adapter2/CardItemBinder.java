/*
 * Binds a TransferableInvest record into a list row. The row and its transfer button both send
 * clicks to this item. The title joins the short enterprise name and the project number, and the
 * row also shows the rate, period, transferable amount and status text. The status color depends
 * on the return status, and views are looked up through ViewFinder on every bind.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.list.ListItem.ViewHolder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.TransferableInvest;

import org.json.JSONObject;

public class CardItemBinder extends ListItem<TransferableInvest> {

    public CardItemBinder(TransferableInvest item) {
        super(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_transferable_asset2;
    }

    @Override
    public void bindView(ViewHolder vh, int position, Context context, Object payload) {
        View itemView = vh.itemView;
        itemView.setOnClickListener(this);
        TransferableInvest item = getData();
        TextView tvCompanyName = ViewFinder.findViewCached(itemView, R.id.tv_company_name);
        TextView tvInterestRate = ViewFinder.findViewCached(itemView, R.id.tv_interest_rate);
        TextView tvInvestPeriod = ViewFinder.findViewCached(itemView, R.id.tv_invest_period);
        TextView tvTransferrableAmount = ViewFinder.findViewCached(itemView, R.id.tv_transferable_amount);
        Button btnTransfer = ViewFinder.findViewCached(itemView, R.id.btn_transfer);
        TextView tvInvestStatus = ViewFinder.findViewCached(itemView, R.id.tv_invest_status);

        tvCompanyName.setText(item.coreEnterpriseShortName + " " + item.projectNo);
        tvInterestRate.setText(item.baseRate + "%");
        StringBuilder sb = new StringBuilder();
        // The period text is built from the JSON month and day keys, and optInt gives 0 for a
        // missing key, so zero parts are left out: month 3 and day 15 give "3月15天", month 0 and
        // day 20 give "20天", and both zero set empty text. Without a basePeriod the view keeps
        // whatever text it already had.
        JSONObject basePeriod = item.basePeriod;
        if (basePeriod != null) {
            int months = basePeriod.optInt("month");
            int days = item.basePeriod.optInt("day");
            if (months > 0)
                sb.append(months + "月");
            if (days > 0)
                sb.append(days + "天");
            tvInvestPeriod.setText(sb);
        }

        btnTransfer.setOnClickListener(this);

        // The amount passes through Double.valueOf and StringUtils.formatMoney before the yuan
        // suffix is added.
        tvTransferrableAmount.setText(StringUtils.formatMoney(Double.valueOf(item.transferableAmt)) + "元");
        tvInvestStatus.setText(item.investProjectStatus);
        // Any returnStatus that contains OVERDUE, not only an exact match, gets the primary color.
        // Every other status gets light orange, so each bind sets the color afresh on a reused
        // row.
        if (item.returnStatus.contains("OVERDUE"))
            tvInvestStatus.setTextColor(itemView.getResources().getColor(R.color.primary));  //逾期
        else
            tvInvestStatus.setTextColor(itemView.getResources().getColor(R.color.light_orange));
    }
}
