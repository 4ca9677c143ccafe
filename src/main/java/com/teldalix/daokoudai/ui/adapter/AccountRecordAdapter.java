/*
 * Shows a capital-flow history in a RecyclerView with three row kinds, chosen by getItemViewType:
 * a plain record row (100), a record row that also shows its year and month (102) and a trailing
 * footer (101). A record gets 102 when it is first, when it is the only record, or when its year
 * or month differs from the record before it, so each month opens with a header. onBindViewHolder
 * fills both record kinds with amount, balance, date and tag, and tags the row with its
 * CapitalFlow for the click listener; the footer is left empty. appendRecords and setShowFooter
 * change the rows and refresh the whole list.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.model.bean.account.CapitalFlow;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * The caller's list is kept by reference, so appendRecords adds to the same list the caller
     * handed in.
     */
    private final ArrayList<CapitalFlow> records;
    private OnItemClickListener listener;

    /**
     * Reassigned by every onCreateViewHolder call, whatever the view type, so it holds the view
     * inflated last.
     */
    private View footerView;
    /**
     * Each adapter has its own flag, so a list that hides its footer leaves the other lists' as
     * they are. setShowFooter changes getItemCount and view types.
     */
    public boolean showFooter = true;

    public AccountRecordAdapter(ArrayList<CapitalFlow> records) {
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row: 10 records give 11 rows with the footer and 10 without.
        return showFooter?records.size()+1:records.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The checks run in order. The last row is 101 when the footer shows; next, position 0 or
        // a one-record list gives 102; otherwise the month comparison decides. With 3 records and
        // the footer, positions 0, 1, 2 and 3 give 102, month check, month check and 101. An empty
        // list with the footer has a single row, and it is 101.
        return showFooter&&getItemCount()==(position+1)? 101:(position==0||records.size()==1)?102:getMonthHeaderViewType(position);
    }

    /**
     * Holder for a record in the same year and month as the record above it.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView amountText, titleText, detailText, tagText, timeText;
        private final LinearLayout tagLayout;

        public RecordViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView) itemView.findViewById(R.id.text_amount);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            detailText = (TextView) itemView.findViewById(R.id.text_date);
            tagText = (TextView) itemView.findViewById(R.id.text_tag);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            tagLayout = (LinearLayout)itemView.findViewById(R.id.tag_layout);
        }
    }

    /**
     * Holder for a record that opens a month; it adds the month text to the record fields.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthText, amountText, titleText, detailText, tagText, timeText;
        private final LinearLayout tagLayout;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.text_month);
            amountText = (TextView) itemView.findViewById(R.id.text_amount);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            detailText = (TextView) itemView.findViewById(R.id.text_date);
            tagText = (TextView) itemView.findViewById(R.id.text_tag);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            tagLayout = (LinearLayout)itemView.findViewById(R.id.tag_layout);
        }
    }

    /**
     * Holder with no fields, used for the footer and for any view type other than 100 or 102.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // Nothing is bound for the footer row or when the list is empty.
         if (records.size()==0||showFooter&&position==records.size())
            return;

        // Past the early return, position is a valid index into records.
        CapitalFlow bean = records.get(position);
        if (holder instanceof RecordViewHolder){
            final RecordViewHolder normalVH = (RecordViewHolder)holder;
            // The listener and the tag are set on each bind, so a reused row reports the record it
            // now shows.
            normalVH.itemView.setOnClickListener(this);
            normalVH.itemView.setTag(bean);

            // Amounts get two decimals. 12.5 becomes "12.50", shown as "+12.50" in red when the
            // flow way contains "IN" and as "-12.50" in black otherwise.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String amount = decimalFormat.format(bean.getAmount());
            if (bean.getFlowWay().contains("IN")) {
                normalVH.amountText.setTextColor(Color.parseColor("#f86965"));
                normalVH.amountText.setText("+" + amount);
            } else {
                normalVH.amountText.setTextColor(Color.parseColor("#000000"));
                normalVH.amountText.setText("-" + amount);
            }

            normalVH.timeText.setText(StringUtils.formatMoney(bean.getAccountBalance()));
            // A planned return time above zero adds the planned return date after the record's
            // date and time; zero or less shows the date and time only.
            if (bean.getPlanReturnTime() > 0) {
                normalVH.detailText.setText(DateUtils.formatDateTime(bean.getDate()) + "，原计划" + DateUtils.formatDateIso(bean.getPlanReturnTime()) + "回款");
            } else {
                normalVH.detailText.setText(DateUtils.formatDateTime(bean.getDate()));
            }

            normalVH.titleText.setText(bean.getOperType());
            // An empty operation type hides the tag and ends binding here, so a reused row shows no
            // tag of the record it held before. The two reward types get a fixed label in the
            // accent colour. Any other type shows the project number with an arrow, or hides the
            // tag when there is no project number.
            if (bean.getAccountOperType().isEmpty()) {
                normalVH.tagLayout.setVisibility(View.GONE);
                return;
            } else if (bean.getAccountOperType().contains("REWARD_CASH")) {
                normalVH.tagLayout.setVisibility(View.VISIBLE);
                normalVH.tagText.setText("现金奖励");
                normalVH.tagText.setTextColor(normalVH.itemView.getContext().getResources().getColor(R.color.colorAccent));
            } else if (bean.getAccountOperType().contains("REWARD_INVEST_RETURN_BONUS")) {
                normalVH.tagLayout.setVisibility(View.VISIBLE);
                normalVH.tagText.setText("现金券奖励");
                normalVH.tagText.setTextColor(normalVH.itemView.getContext().getResources().getColor(R.color.colorAccent));
            } else {
                if (bean.getProjectNo().isEmpty()) {
                    normalVH.tagLayout.setVisibility(View.GONE);
                } else {
                    normalVH.tagLayout.setVisibility(View.VISIBLE);
                    normalVH.tagText.setText(bean.getProjectNo() + " ›");
                }
            }


        }else if(holder instanceof MonthViewHolder){
            final MonthViewHolder monthVH = (MonthViewHolder)holder;
            monthVH.itemView.setOnClickListener(this);
            monthVH.itemView.setTag(bean);

            // The header shows the record's year and month in the device's time zone, the same
            // fields that getMonthHeaderViewType compares.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            String date = format.format(new Date(bean.getDate()));;
            monthVH.monthText.setText(date);

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String amount = decimalFormat.format(bean.getAmount());
            if (bean.getFlowWay().contains("IN")) {
                monthVH.amountText.setTextColor(Color.parseColor("#f86965"));
                monthVH.amountText.setText("+" + amount);
            } else {
                monthVH.amountText.setTextColor(Color.parseColor("#000000"));
                monthVH.amountText.setText("-" + amount);
            }

            monthVH.timeText.setText(StringUtils.formatMoney(bean.getAccountBalance()));
            if (bean.getPlanReturnTime() > 0) {
                monthVH.detailText.setText(DateUtils.formatDateTime(bean.getDate()) + "，原计划" + DateUtils.formatDateIso(bean.getPlanReturnTime()) + "回款");
            } else {
                monthVH.detailText.setText(DateUtils.formatDateTime(bean.getDate()));
            }

            monthVH.titleText.setText(bean.getOperType());
            if (bean.getAccountOperType().isEmpty()) {
                monthVH.tagLayout.setVisibility(View.GONE);
                return;
            } else if (bean.getAccountOperType().contains("REWARD_CASH")) {
                monthVH.tagLayout.setVisibility(View.VISIBLE);
                monthVH.tagText.setText("现金奖励");
                monthVH.tagText.setTextColor(monthVH.itemView.getContext().getResources().getColor(R.color.colorAccent));
            } else if (bean.getAccountOperType().contains("REWARD_INVEST_RETURN_BONUS")) {
                monthVH.tagLayout.setVisibility(View.VISIBLE);
                monthVH.tagText.setText("现金券奖励");
                monthVH.tagText.setTextColor(monthVH.itemView.getContext().getResources().getColor(R.color.colorAccent));
            } else {
                if (bean.getProjectNo().isEmpty()) {
                    monthVH.tagLayout.setVisibility(View.GONE);
                } else {
                    monthVH.tagLayout.setVisibility(View.VISIBLE);
                    monthVH.tagText.setText(bean.getProjectNo() + " ›");
                }
            }


        }

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks reach the listener as the row view, whose tag is the CapitalFlow set in
        // onBindViewHolder.
        if(listener!=null)
            listener.onItemClick(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 100 maps to item_record and 102 to item_month; the footer's 101 falls through to
        // the empty layout.
        if(viewType==100){
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record,parent,false);
            return new RecordViewHolder(footerView);
        }else if(viewType==102){
            footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month,parent,false);
            return new MonthViewHolder(footerView);
        }
        footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty,parent,false);
        return new EmptyViewHolder(footerView);
    }

    public interface OnItemClickListener{
        void onItemClick(View v);
    }

    /**
     * Needs a position of at least 1, because it reads the record above; getItemViewType sends
     * position 0 to 102 before reaching this call. The year is compared first, so the same month
     * number in different years still gives 102.
     */
    private int getMonthHeaderViewType(int position) {
        CapitalFlow bean1 = records.get(position);
        CapitalFlow bean2 = records.get(position - 1);
        Date date1 = new Date(bean1.getDate());
        Date date2 = new Date(bean2.getDate());
        // Date.getYear and getMonth read the default time zone, so month boundaries follow the
        // device's zone.
        int yearDiff = date1.getYear() - date2.getYear();
        if (yearDiff != 0)
            return 102;
        int monthDiff = date1.getMonth() - date2.getMonth();
        return (monthDiff==0)?100:102;
    }

    // 设置是否显示脚布局
    public void setShowFooter(boolean showFooter) {
        // A full refresh is needed because both the count and the view type of the last row
        // depend on it.
        this.showFooter = showFooter;
        // With the footer on, a list of 5 records has 6 rows and row 5 is type 101; turning it off
        // leaves 5 rows.
        this.notifyDataSetChanged();
    }

    // 添加新的数据并更新
    public void appendRecords(List record) {
        // The whole list is refreshed because the view type of the first appended record depends
        // on the record before it, and the footer moves down.
        records.addAll(record);
        this.notifyDataSetChanged();
    }

}
