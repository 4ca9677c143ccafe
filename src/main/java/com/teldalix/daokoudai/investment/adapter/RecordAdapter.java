/*
 * Shows investment records in a LoadMoreAdapter list, one row per InvestRecord. Each row holds the
 * investor, the formatted amount, and the investment time split into a date and a clock time.
 * bindItemViewHolder reads each row from the list the superclass supplies.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.model.InvestRecord;
import com.teldalix.daokoudai.ui.adapter.LoadMoreAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordAdapter extends LoadMoreAdapter {
    public RecordAdapter(ArrayList arrayList) {
        super(arrayList);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_invest_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(ArrayList items, RecyclerView.ViewHolder holder, int position) {
        // Only record holders are filled; any other holder is left as is.
        if (holder instanceof RecordViewHolder){
            RecordViewHolder recordViewHolder = (RecordViewHolder)holder;
            // The raw list is cast per element, so every item must be an InvestRecord.
            InvestRecord investRecord = (InvestRecord)items.get(position);
            recordViewHolder.title.setText(investRecord.getInvestUser());
            recordViewHolder.amount.setText(StringUtils.formatNumberAuto(String.valueOf(investRecord.getInvestAmount())));
            // The view named time gets the day part as yyyy.MM.dd, while the record_time view gets
            // the clock part as HH:mm:ss, both from the same investment time.
            recordViewHolder.time.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(investRecord.getInvestTime())));
            recordViewHolder.date.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(investRecord.getInvestTime())));
        }
    }

    @Override
    protected int getItemType(int position) {
        // All item rows share one view type.
        return 0;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView amount;
        TextView time;
        TextView date;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.record_title);
            this.amount = (TextView) itemView.findViewById(R.id.record_amount);
            this.time = (TextView) itemView.findViewById(com.teldalix.daokoudai.R.id.time);
            this.date = (TextView) itemView.findViewById(R.id.record_time);
        }
    }
}
