/*
 * Shows a TransferRecord row with its capital, project number and amount. Views are found with the
 * plain findView rather than the cached lookup used elsewhere, and only the project number view,
 * not the whole row, sends clicks to this item.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.list.ListItem.ViewHolder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.TransferRecord;

public class SummaryItemBinder extends ListItem<TransferRecord> {

    public SummaryItemBinder(TransferRecord item) {
        super(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_capital_contribution_item_detail;
    }

    @Override
    public void bindView(ViewHolder vh, int position, Context context, Object payload) {
        View itemView = vh.itemView;
        TransferRecord item = getData();
        TextView tvCapital = ViewFinder.findView(itemView, R.id.tv_capital);
        TextView tProjectNo = ViewFinder.findView(itemView, R.id.tProjectNo);
        TextView tvAmount = ViewFinder.findView(itemView, R.id.tv_amount);

        tvCapital.setText(item.getTransferCapital());
        tProjectNo.setText(item.getProjectNo());
        // The record's getters are passed directly to setText, with no formatting or suffix added.
        tvAmount.setText(item.getAmount());
        tProjectNo.setOnClickListener(this);
    }
}
