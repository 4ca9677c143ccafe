/*
 * Binds an InvestRecord to an item_record_list row. The row shows the investor, the amount, the
 * invest time split into a date view and a clock view, and an optional badge. bindView only hands
 * the context, row view, data and position to a static helper that does all the work.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.InvestRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordItem extends ListItem<InvestRecord> {
    public RecordItem(InvestRecord record) {
        super(record);
    }

    @Override public void bindView(ViewHolder holder, int position, Context context, Object data) {

        bindRecord(context, holder.itemView, getData(), position);
    }

    @Override public int getLayoutId() {
        return R.layout.item_record_list;
    }

    private static void bindRecord(Context context, View contentView, InvestRecord item, int position) {
        TextView tvUser = (TextView) ViewFinder.find(contentView, R.id.user);
        TextView tvAmount = (TextView) ViewFinder.find(contentView, R.id.amount);
        TextView tvDate = (TextView) ViewFinder.find(contentView, com.teldalix.daokoudai.R.id.time);
        TextView tvTime = (TextView) ViewFinder.find(contentView, R.id.time1);
        TextView tvRate = (TextView) ViewFinder.find(contentView, R.id.rate);
        TextView tvGoldCircle = (TextView) ViewFinder.find(contentView, R.id.gold_circle);
        tvUser.setText(item.getInvestUser());

        tvAmount.setText(StringUtils.formatNumberAuto(String.valueOf(item.getInvestAmount())) + "元");
        // The same epoch-millisecond invest time feeds both formats, yyyy.MM.dd for the date view
        // and HH:mm:ss for the time view, each in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        tvDate.setText(sdf.format(new Date(item.getInvestTime())));
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        tvTime.setText(sdfTime.format(new Date(item.getInvestTime())));

        // The million flag is checked first, so a record flagged both ways gets its badge. Setting
        // GONE in the else branch clears a badge left on a reused row.
        if (item.isMillion()) {
            tvGoldCircle.setVisibility(View.VISIBLE);
            tvGoldCircle.setText("万里挑一");
        } else if (item.isLast()) {
            tvGoldCircle.setVisibility(View.VISIBLE);
            tvGoldCircle.setText("功德圆满");
        } else {
            tvGoldCircle.setVisibility(View.GONE);
        }

    }

}
