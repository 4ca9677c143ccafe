/*
 * Binds a TransferDetail to a view_transfer_item row. The row shows the enterprise short name and
 * project number joined by a space, the total transferred as capital plus interest, the amount
 * that arrives, and the transfer stop time followed by a fixed suffix. The whole row is clickable,
 * with the item itself as listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.TransferDetail;

public class TransferItem extends ListItem<TransferDetail> {
    public TransferItem(TransferDetail item) {
        super(item);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {

        View itemView = holder.itemView;
        itemView.setOnClickListener(this);

        TransferDetail item = getData();

        TextView name = (TextView) ViewFinder.find(itemView, R.id.name);
        TextView total = (TextView) ViewFinder.find(itemView, R.id.amount);
        TextView actual = (TextView) ViewFinder.find(itemView, R.id.actual);
        TextView endTime = (TextView) ViewFinder.find(itemView, R.id.end_time);

        String nameText = item.coreEnterpriseShortName + " " + item.projectNo;
        name.setText(nameText);

        // The total sums the transferCapitalAmt and transferInterestAmt entries of dealAmt before
        // money formatting, so 1000 and 30 give 1030.
        String totalText = StringUtils.formatMoney(item.dealAmt.optDouble("transferCapitalAmt") +
                item.dealAmt.optDouble("transferInterestAmt")) + "元";
        total.setText(totalText);
        // arriveAmt goes through Double.valueOf, so it must hold a number.
        String actualText = StringUtils.formatMoney(Double.valueOf(item.arriveAmt)) + "元";
        actual.setText(actualText);
        String endTimeText = DateUtils.formatDateTime(item.transferStopTime) + "转让结束";
        endTime.setText(endTimeText);

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_transfer_item;
    }


}
