/*
 * Binds one transfer record into a points row: project number, an amount shown as "amount/100"
 * with part of it struck through, and the transfer capital formatted with a yuan suffix. No click
 * listeners are set, so the row does not forward taps to the item.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.tool.util.SpannableBuilder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.TransferRecord;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;

public class PointsAdapter extends ListItem<TransferRecord> {

    public PointsAdapter(TransferRecord t) {
        super(t);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {
        View view = holder.itemView;
        TransferRecord record = getData();
        TextView tvProjectNo = (TextView) ViewFinder.findViewCached(view, R.id.tv_record_project_no);
        TextView tvAmount = (TextView) ViewFinder.findViewCached(view, R.id.tv_amount);
        TextView tvTransferCapital = (TextView) ViewFinder.findViewCached(view, R.id.tv_transfer_capital);
        tvProjectNo.setText(record.getProjectNo());
        // Only the last 3 characters, "100", are struck through, not the slash. For amount 80 the
        // text "80/100" has length 6, and the span covers 3..6.
        SpannableBuilder.setText(record.getAmount()+"/100");
        SpannableBuilder.addSpan(new StrikethroughSpan(),SpannableBuilder.getTextLength()-3,SpannableBuilder.getTextLength());
        tvAmount.setText(SpannableBuilder.build());

        // The capital goes through formatNumberAuto before the yuan suffix is appended.
        tvTransferCapital.setText(StringUtils.formatNumberAuto(record.getTransferCapital()) + "元");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_points;
    }
}
