/*
 * Lists capital flow records as repayment rows in a RecyclerView and adds a month header whenever
 * a record falls in a different year and month from the one before it. There are three view types:
 * 100 for a plain row, 102 for a row with a month header, and 101 for a trailing footer shown
 * while showFooter is true. Both row kinds use the adapter as their click listener and tag the
 * itemView with its CapitalFlow. onClick passes the clicked view on to the registered
 * ItemClickListener. Each record's date comes from its real return time when that is positive, and
 * otherwise from its planned return time.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepaymentRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Each adapter has its own flag, so setShowFooter on one adapter leaves the others as they
     * are.
     */
    public boolean showFooter = true;
    /**
     * Kept from the constructor and grown in place by appendItems, so the caller's list and this
     * adapter share the same records.
     */
    private final ArrayList<CapitalFlow> items;
    private ItemClickListener clickListener;
    /**
     * Holds the view most recently inflated in onCreateViewHolder.
     */
    private View currentView;

    public RepaymentRecordAdapter(ArrayList<CapitalFlow> items) {
        this.items = items;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (showFooter) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position. Otherwise the first row, or the only row when there
        // is one record, always starts with a month header, and every other row is compared with
        // the record before it.
        if (showFooter && getItemCount() == position + 1) {
            return 101;
        } else {
            if (position == 0 || items.size() == 1) {
                return 102;
            } else {
                return getSectionType(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound at the footer position or when the list is empty, since there is no
        // record to read there.
        if (items.size() == 0 || showFooter && position == items.size()) {
            return;
        }
        CapitalFlow item = items.get(position);
        if (holder instanceof RepaymentHolder) {
            RepaymentHolder repaymentHolder = (RepaymentHolder) holder;
            repaymentHolder.itemView.setOnClickListener(this);
            // Tagging the row with its record lets the click listener read the CapitalFlow from
            // the view it gets.
            repaymentHolder.itemView.setTag(item);
            repaymentHolder.tagView.setVisibility(View.GONE);

            String money = StringUtils.formatMoney(item.getAmt());
            repaymentHolder.amountView.setText(money);
            bindRepayDate(item, repaymentHolder.repayDateView);

            repaymentHolder.titleView.setText(item.getOperType());
            if (TextUtils.isEmpty(item.getProjectNo())) {
                repaymentHolder.rowLayout.setVisibility(View.GONE);
            } else {
                repaymentHolder.rowLayout.setVisibility(View.VISIBLE);
                repaymentHolder.noteView.setText(item.getProjectNo() +" " + "\u203A");
            }
        } else if (holder instanceof MonthHeaderHolder) {
            MonthHeaderHolder monthHeaderHolder = (MonthHeaderHolder) holder;
            monthHeaderHolder.itemView.setOnClickListener(this);
            monthHeaderHolder.itemView.setTag(item);
            monthHeaderHolder.tagView.setVisibility(View.GONE);

            // The header shows the year and month of the real return time when it is set and
            // positive, and otherwise of the planned return time, which is the same rule
            // getSectionType uses.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
            String month;
            if (item.getRealReturnTime() != null && item.getRealReturnTime() > 0L) {
                month = simpleDateFormat.format(new Date(item.getRealReturnTime()));
            } else {
                month = simpleDateFormat.format(new Date(item.getReturnTime()));
            }
            monthHeaderHolder.monthView.setText(month);

            String money = StringUtils.formatMoney(item.getAmt());
            monthHeaderHolder.amountView.setText(money);
            bindRepayDate(item, monthHeaderHolder.repayDateView);

            monthHeaderHolder.titleView.setText(item.getOperType());
            if (TextUtils.isEmpty(item.getProjectNo())) {
                monthHeaderHolder.rowLayout.setVisibility(View.GONE);
            } else {
                monthHeaderHolder.rowLayout.setVisibility(View.VISIBLE);
                monthHeaderHolder.noteView.setText(item.getProjectNo() + " \u203A");
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to VdsAgent first, then passed on only if a listener has been set.
        VdsAgent.onClick(this, view);
        if (clickListener != null) {
            clickListener.onItemClick(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 100 and 102, which here means the footer type 101, gets the footer
        // layout inside a PlaceholderHolder.
        if (viewType == 100) {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repaymentrecord, parent, false);
            return new RepaymentHolder(currentView);
        } else if (viewType == 102) {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repaymentrecord_new, parent, false);
            return new MonthHeaderHolder(currentView);
        } else {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_foot, parent, false);
            return new PlaceholderHolder(currentView);
        }
    }

    /**
     * Paid records compare the real and planned dates by day: if they differ, the real time is
     * followed by the planned day, and if not, only the real time is shown. Unpaid records show a
     * today message with month-day when the planned day is the current day, and otherwise the
     * planned date followed by " 回款".
     */
    private void bindRepayDate(CapitalFlow item, TextView repayDateView) {
        if (item.getRealReturnTime() != null && item.getRealReturnTime()  > 0L) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String realTimeStr = simpleDateFormat.format(new Date(item.getRealReturnTime()));
            String returnTimeStr = simpleDateFormat.format(new Date(item.getReturnTime()));
            if (!TextUtils.equals(realTimeStr, returnTimeStr)) {
                repayDateView.setText(DateUtils.formatDateTime(item.getRealReturnTime()) + "，原计划" + returnTimeStr + "回款");
            } else {
                repayDateView.setText(DateUtils.formatDateTime(item.getRealReturnTime()));
            }
        } else {
            long currentTime = System.currentTimeMillis();
            java.sql.Date today = new java.sql.Date(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM-dd");
            String nowTime = simpleDateFormat.format(today);
            // DateFormat.format(Object) takes the Long return time directly as milliseconds.
            String tempDate = simpleDateFormat.format(item.getReturnTime());
            if (nowTime.equals(tempDate)) {
                repayDateView.setText("今日（" + simpleDateFormat1.format(today) + "）回款");
            } else {
                repayDateView.setText(DateUtils.formatDateIso(item.getReturnTime() ) + " 回款");
            }
        }
    }

    // 与上一条记录不在同一年月时显示月份标题
    private int getSectionType(int position) {
        // nextItem holds the record at position - 1, and both records use the real return time
        // when it is positive, otherwise the planned one. Year and month are read in the default
        // time zone. If the previous record is in March and this one is in March of the same year,
        // the result is 100 with no header; April, or March of another year, gives 102.
        CapitalFlow item = items.get(position);
        CapitalFlow nextItem = items.get(position - 1);
        long realReturnTime = (item.getRealReturnTime() != null && item.getRealReturnTime() > 0L) ?  item.getRealReturnTime() : item.getReturnTime();
        Date firstDate = new Date(realReturnTime);
        long realReturnTime1 = (nextItem.getRealReturnTime() != null && nextItem.getRealReturnTime() > 0L) ?  nextItem.getRealReturnTime() : nextItem.getReturnTime();
        Date secondDate = new Date(realReturnTime1);
        if (firstDate.getYear() - secondDate.getYear() != 0) {
            return 102;
        }
        if (firstDate.getMonth() - secondDate.getMonth() == 0) {
            return 100;
        }

        return 102;
    }

    /**
     * Changing the footer changes the item count and the last view type, so the whole list is
     * refreshed.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public void appendItems(List list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row view, whose tag is the CapitalFlow bound to that row.
     */
    public interface ItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Holder for the 102 layout, which adds a month label to the fields of a plain row; the layout
     * must contain every id looked up here.
     */
    public class MonthHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView amountView;
        private final TextView titleView;
        private final TextView repayDateView;
        private final TextView noteView;
        private final TextView monthView;
        private final TextView tagView;
        private final LinearLayout rowLayout;

        public MonthHeaderHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_month);
            amountView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_amount);
            titleView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_1);
            repayDateView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_3);
            noteView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_4);
            tagView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_tag);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.item_repaymentrecord_row);
        }
    }

    /**
     * Holds the footer view, which is never bound.
     */
    public class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the plain 100 layout, so the view lookups run once per holder and not on every
     * bind.
     */
    public class RepaymentHolder extends RecyclerView.ViewHolder {
        private final TextView amountView;
        private final TextView titleView;
        private final TextView repayDateView;
        private final TextView noteView;
        private final TextView tagView;
        private final LinearLayout rowLayout;

        public RepaymentHolder(View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_amount);
            titleView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_1);
            repayDateView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_3);
            noteView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_4);
            tagView = (TextView) itemView.findViewById(R.id.item_repaymentrecord_text_tag);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.item_repaymentrecord_row);
        }
    }
}
