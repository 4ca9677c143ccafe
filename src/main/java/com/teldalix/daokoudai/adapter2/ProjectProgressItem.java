/*
 * Binds one transfer record into a row. The row shows the title, the share of capital plus
 * interest already transferred (as both a bar and a percentage), that total amount and the start
 * time. The row and its progress button use this item as their click listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.CoreProjectTransfer;

/**
 * 转让明细列表项
 */
public class ProjectProgressItem extends ListItem<CoreProjectTransfer> {

    public ProjectProgressItem(CoreProjectTransfer entity) {
        super(entity);
    }

    @Override
    public void bindView(ListItem.ViewHolder viewHolder, int i, Context context, Object payload) {
        View itemView = viewHolder.itemView;
        itemView.setOnClickListener(this);
        CoreProjectTransfer c = getData();

        TextView titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_first);
        Button transferProgressButton = (Button) ViewFinder.findViewCached(itemView, R.id.transfer_progress_button);
        ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(itemView, R.id.transfer_progress_bar);
        TextView progressView = (TextView) ViewFinder.findViewCached(itemView, R.id.transfer_progress_view);
        TextView moneyView = (TextView) ViewFinder.findViewCached(itemView, R.id.money_view);
        TextView dateView = (TextView) ViewFinder.findViewCached(itemView, R.id.start_time_view);

        titleView.setText(c.coreEnterpriseShortName + " " + c.projectNo);
        transferProgressButton.setOnClickListener(this);
        // The bar takes the transferred share times 100, truncated to an integer.
        progressBar.setProgress((int)(c.transferredAmt / (c.capitalAmt + c.interestAmt) * 100));
        // Scaling by 10000, truncating to int and dividing by 100 keeps two decimals without
        // rounding; a share of 0.24696 becomes 2469 and shows 24.69%.
        progressView.setText((double)((int)(c.transferredAmt / (c.capitalAmt + c.interestAmt) * 10000)) / 100 + "%");
        // The displayed total is capital plus interest, the same denominator used for the progress
        // above.
        moneyView.setText(StringUtils.formatMoney(c.capitalAmt + c.interestAmt) + "元");
        dateView.setText(DateUtils.formatDateTime(c.startTime) + "转让开始");
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_transfer_progress_continuous;
    }
}
