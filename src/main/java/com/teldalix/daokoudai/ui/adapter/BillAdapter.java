/*
 * Shows a list of InvestRecord entries in a RecyclerView, choosing one of ten row layouts for each
 * position by comparing the record's date with the current date. getItemViewType sorts records
 * whose type string contains "YEAR" by year alone, and other records by month and by whether they
 * open a year group. onCreateViewHolder turns that numeric code into a layout and holder, and
 * onBindViewHolder picks its fill-in branch by holder class. The bills list is the shared state:
 * every lookup reads it, and prependBills and appendBills change it and then refresh every row,
 * because a row's type depends on its neighbour. While showFooter is true, one footer row follows
 * the last record, and clicks on any other row reach the OnBillClickListener with the row view,
 * whose tag is the bound record.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.model.bean.account.InvestRecord;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own click listener, so one instance serves every non-footer row; the clicked
 * record is found through the view tag, not through a position.
 */
public class BillAdapter extends RecyclerView.Adapter
        implements View.OnClickListener{
    /**
     * Held by reference, not copied, so appending and prepending also change the caller's list; a
     * change made from outside needs a notify call before the RecyclerView shows it.
     */
    private final ArrayList<InvestRecord> bills;
    private OnBillClickListener clickListener;
    /**
     * True by default, so a new adapter reports bills.size() + 1 items; the extra last position is
     * the footer and has no record behind it.
     */
    private boolean showFooter = true;

    /**
     * Holder for type 105, the current-month record that opens a year group, inflated from
     * item_bill; among the monthly holders it alone shows both the year and the
     * expected-versus-repaid amounts.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthText;
        private final TextView expectCapitalText;
        private final TextView repayCapitalText;
        private final TextView expectInterestText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView yearText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public BillViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView)itemView.findViewById(R.id.year_text);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            expectCapitalText = (TextView)itemView.findViewById(R.id.expect_capital_text);
            // The repay views of this layout use the tv_-prefixed ids, while the compact-style
            // holders look up repay_capital_text, so each holder's id set must match the layout
            // inflated for its type.
            repayCapitalText = (TextView)itemView.findViewById(R.id.tv_repay_capital_text);
            expectInterestText = (TextView)itemView.findViewById(R.id.expect_interest_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.tv_repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }

    /**
     * Holder for type 100, a past-month record that does not open a year group, so it has no year
     * field.
     */
    public class CompactViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthText;
        private final TextView repayCapitalText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public CompactViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            repayCapitalText = (TextView)itemView.findViewById(R.id.repay_capital_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }

    /**
     * Holder for type 101, a past-month record that opens a year group, so it adds the year to the
     * compact fields.
     */
    public class MonthDetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthText;
        private final TextView repayCapitalText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView yearText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public MonthDetailViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView)itemView.findViewById(R.id.year_text);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            repayCapitalText = (TextView)itemView.findViewById(R.id.repay_capital_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }

    /**
     * Holder for type 109, a yearly record from an earlier year; it is inflated from
     * item_bill_compact and reuses that layout's month slot for the year number.
     */
    public class MonthHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView yearText;
        private final TextView yearUnitText;
        private final TextView repayCapitalText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public MonthHeaderViewHolder(View itemView) {
            super(itemView);
            // month_text carries the year here: onBindViewHolder writes the bare year number into
            // it and puts the unit into yearUnitText.
            yearText = (TextView)itemView.findViewById(R.id.month_text);
            yearUnitText = (TextView)itemView.findViewById(R.id.year_unit_text);
            repayCapitalText = (TextView)itemView.findViewById(R.id.repay_capital_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }


    /**
     * Holder for type 108, the yearly record of the current year, built on item_bill_detail plus a
     * year-unit view and a current-year label.
     */
    public class YearBillViewHolder extends RecyclerView.ViewHolder {
        private final TextView yearText;
        private final TextView yearUnitText;
        private final TextView currentYearLabel;
        private final TextView expectCapitalText;
        private final TextView repayCapitalText;
        private final TextView expectInterestText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public YearBillViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView)itemView.findViewById(R.id.month_text);
            yearUnitText = (TextView)itemView.findViewById(R.id.year_unit_text);
            currentYearLabel = (TextView)itemView.findViewById(R.id.current_year_label);
            expectCapitalText = (TextView)itemView.findViewById(R.id.expect_capital_text);
            repayCapitalText = (TextView)itemView.findViewById(R.id.tv_repay_capital_text);
            expectInterestText = (TextView)itemView.findViewById(R.id.expect_interest_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.tv_repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }

    /**
     * Holder for type 107, a yearly record for a later year; it is inflated from the month summary
     * layout and shows only the remaining capital and interest, with the year in the month slot.
     */
    public class YearHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView remainCapitalText;
        private final TextView remainInterestText;
        private final TextView yearText;
        private final TextView yearUnitText;

        public YearHeaderViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView)itemView.findViewById(R.id.month_text);
            yearUnitText = (TextView)itemView.findViewById(R.id.year_unit_text);
            remainCapitalText = (TextView)itemView.findViewById(R.id.remain_capital_text);
            remainInterestText = (TextView)itemView.findViewById(R.id.remain_interest_text);
        }
    }

    /**
     * Holder for type 103, a current-month record that does not open a year group, showing
     * expected and repaid amounts side by side.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView monthText;
        private final TextView expectCapitalText;
        private final TextView repayCapitalText;
        private final TextView expectInterestText;
        private final TextView repayInterestText;
        private final TextView investAmountText;
        private final TextView rewardText;
        private final TextView chargeText;
        private final TextView withdrawText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            expectCapitalText = (TextView)itemView.findViewById(R.id.expect_capital_text);
            repayCapitalText = (TextView)itemView.findViewById(R.id.tv_repay_capital_text);
            expectInterestText = (TextView)itemView.findViewById(R.id.expect_interest_text);
            repayInterestText = (TextView)itemView.findViewById(R.id.tv_repay_interest_text);
            investAmountText = (TextView)itemView.findViewById(R.id.invest_amount_text);
            rewardText = (TextView)itemView.findViewById(R.id.reward_text);
            chargeText = (TextView)itemView.findViewById(R.id.charge_text);
            withdrawText = (TextView)itemView.findViewById(R.id.withdraw_text);
        }
    }

    /**
     * Holder for type 104, a future-month record that does not open a year group, so only the
     * remaining amounts are shown.
     */
    public class MonthSummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView remainCapitalText;
        private final TextView remainInterestText;
        private final TextView monthText;

        public MonthSummaryViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            remainCapitalText = (TextView)itemView.findViewById(R.id.remain_capital_text);
            remainInterestText = (TextView)itemView.findViewById(R.id.remain_interest_text);
        }
    }

    /**
     * Holder for type 106, a future-month record that opens a year group, adding the year to the
     * remaining amounts.
     */
    public class YearSummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView remainCapitalText;
        private final TextView remainInterestText;
        private final TextView yearText;
        private final TextView monthText;

        public YearSummaryViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView)itemView.findViewById(R.id.year_text);
            monthText = (TextView)itemView.findViewById(R.id.month_text);
            remainCapitalText = (TextView)itemView.findViewById(R.id.remain_capital_text);
            remainInterestText = (TextView)itemView.findViewById(R.id.remain_interest_text);
        }
    }

    /**
     * Holder for type 102, the extra last row present while showFooter is true; it binds no data.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BillAdapter(ArrayList<InvestRecord> bills) {
        super();
        this.bills = bills;
    }

    /**
     * True when the record opens a year group: at position 0, or when the previous record's
     * getYear() differs from this one's. It compares years, not months, so of two records from
     * different months of the same year the later one gives false. A null previous entry also
     * gives false. Callers rule out the footer position first, so position is always a valid
     * record index.
     */
    private boolean isMonthStart(int position) {
        if (position == 0) return true;
        return bills.get(position - 1) != null
                && bills.get(position).getYear() != bills.get(position - 1).getYear();
    }

    /**
     * Zero means the same month of the same year; a record from another year never gives zero,
     * because getMonthOffset then returns the nonzero year difference.
     */
    private boolean isThisMonth(int position) {
        int monthOffset = getMonthOffset(position);
        return monthOffset == 0;
    }

    /**
     * Positive means the record lies after today: a later month of this year, or any month of a
     * later year.
     */
    private boolean isAfterThisMonth(int position) {
        int monthOffset = getMonthOffset(position);
        return monthOffset > 0;
    }

    // Month difference within the current year, otherwise the year difference
    private int getMonthOffset(int position) {
        // Uses the Date getters, which read both the record time and the clock in the device's
        // default time zone. Example: in the same year, a record in month index 7 with today in
        // month index 3 gives 4; a record one year later gives 1 whatever the months, and one year
        // earlier gives -1.
        InvestRecord bill = bills.get(position);
        Date investDate = new Date(bill.getTime());
        Date today = new Date(System.currentTimeMillis());
        if (investDate.getYear() - today.getYear() == 0) {
            return investDate.getMonth() - today.getMonth();
        } else {
            return investDate.getYear() - today.getYear();
        }
    }

    /**
     * The sign is the opposite of getMonthOffset's: today's year minus the record's year, so a
     * record from last year gives 1 and one from next year gives -1.
     */
    private int getYearOffset(int position) {
        InvestRecord bill = bills.get(position);
        Date investDate = new Date(bill.getTime());
        Date today = new Date(System.currentTimeMillis());
        return today.getYear() - investDate.getYear();
    }

    /**
     * Replaces any earlier listener; passing null turns clicks into no-ops, because onClick checks
     * for null.
     */
    public void setOnBillClickListener(OnBillClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The footer occupies the position just past the records, so position bills.size() is the
        // footer whenever showFooter is true.
        return showFooter ? (bills.size() + 1) : bills.size();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent, then forwards the view, whose tag
        // onBindViewHolder set to the row's InvestRecord.
        VdsAgent.onClick(this, v);
        if (clickListener != null) {
            clickListener.onBillClick(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-footer type inflates with attachToRoot false, so the RecyclerView attaches the
        // row itself, and registers this adapter as the row's click listener. Some layouts serve
        // more than one holder: item_bill_compact is used for 100 and 109, item_bill_detail for
        // 103 and 108, and item_bill_month_summary for 104 and 107.
        if (viewType == 100) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_compact, parent, false);
            final CompactViewHolder viewHolder = new CompactViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 101) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_month_detail, parent, false);
            final MonthDetailViewHolder viewHolder = new MonthDetailViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 105) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill, parent, false);
            final BillViewHolder viewHolder = new BillViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 103) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_detail, parent, false);
            final DetailViewHolder viewHolder = new DetailViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 106) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_year_summary, parent, false);
            final YearSummaryViewHolder viewHolder = new YearSummaryViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == 104) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_month_summary, parent, false);
            final MonthSummaryViewHolder viewHolder = new MonthSummaryViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 107) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_month_summary, parent, false);
            final YearHeaderViewHolder viewHolder = new YearHeaderViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 109) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_compact, parent, false);
            final MonthHeaderViewHolder viewHolder = new MonthHeaderViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == 108) {
            final View compactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_detail, parent, false);
            final YearBillViewHolder viewHolder = new YearBillViewHolder(compactView);
            compactView.setOnClickListener(this);
            return viewHolder;
        } else {
            // Any code not matched above, in practice 102 from getItemViewType, gets the footer;
            // it has no click listener, so the footer never reaches onClick.
            final View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_footer, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 102 is the footer
        if (showFooter && (position + 1) == getItemCount()) {
            return 102;
        }
        // A record whose type string contains "YEAR" is classed by getYearOffset alone; all other
        // records fall through to the monthly rules below.
        if (bills.get(position).getType().contains("YEAR")) {
            if (getYearOffset(position) == 0) { //当年记录
                return 108;
            } else if (getYearOffset(position) > 0) {
                // A positive year offset means an earlier year, which is shown with the
                // compact-layout MonthHeaderViewHolder.
                return 109;
            } else {
                // A negative offset means a later year, which gets only the remaining amounts
                // through YearHeaderViewHolder.
                return 107;
            }
        }
        // For monthly records, the group-start flag picks the layout that also shows the year, and
        // the month offset picks current (105 or 103), future (106 or 104) or past (101 or 100).
        // Example: a first record dated in a later month of this year has an offset above 0 and
        // opens a group, so it gets type 106.
        if (isMonthStart(position)) {
            if (isThisMonth(position)) {
                return 105;
            } else if (isAfterThisMonth(position)) {
                return 106;
            } else {
                return 101;
            }
        } else {
            if (isThisMonth(position)) {
                return 103;
            } else if (isAfterThisMonth(position)) {
                return 104;
            } else {
                return 100;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no record; returning early keeps the reads below from calling
        // bills.get one past the end.
        if (showFooter && position == (getItemCount() - 1)) return;
        // Every value is read once here, and each branch uses only the values its layout shows.
        // String amounts are shown as delivered with the unit appended, while the double amounts
        // go through StringUtils.formatMoney first.
        String repayCapital = bills.get(position).getReturnCapital();
        String repayInterest = bills.get(position).getReturnInterest();
        String totalRepay = bills.get(position).getRemainCapital();
        String totalRepayInterest = bills.get(position).getRemainInterest();
        String investAmount = bills.get(position).getInvestAmt();
        Date returnDate = new Date(bills.get(position).getTime());
        double chargeAmount = bills.get(position).getChargeAmt();
        double withdrawAmount = bills.get(position).getWithdrawAmt();
        double rewardAmount = bills.get(position).getRewardAmt();

        if (holder instanceof CompactViewHolder) {
            final CompactViewHolder viewHolder = (CompactViewHolder) holder;
            // The tag tells the click listener which record a row shows; every record branch sets
            // it again on each bind, because holders are recycled across positions.
            viewHolder.itemView.setTag(bills.get(position));
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            // Date.getMonth is zero-based, so adding 1 gives the calendar month (index 0 becomes
            // "1"); the sum is computed left to right, before the empty string turns it into text.
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        } else if (holder instanceof MonthDetailViewHolder) {
            MonthDetailViewHolder viewHolder = (MonthDetailViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            // The year is formatted in the default time zone and followed by the 年 unit; a new
            // formatter is created on each bind.
            final SimpleDateFormat simpledateformat=new SimpleDateFormat("yyyy");
            Date date=new Date(bills.get(position).getTime());
            String returnDateStr=simpledateformat.format(date);
            viewHolder.yearText.setText(returnDateStr+"年");
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        } else if (holder instanceof BillViewHolder) {
            BillViewHolder viewHolder = (BillViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            final SimpleDateFormat simpledateformat=new SimpleDateFormat("yyyy");
            Date date=new Date(bills.get(position).getTime());
            String returnDateStr=simpledateformat.format(date);
            viewHolder.yearText.setText(returnDateStr+"年");
            // Expected amounts arrive as numbers and are formatted, unlike the repaid amounts,
            // which are already strings.
            viewHolder.expectCapitalText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectCapital()) + " 元");
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.expectInterestText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectInterest()) + " 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            viewHolder.expectCapitalText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectCapital()) + " 元");
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.expectInterestText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectInterest()) + " 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        } else if (holder instanceof YearSummaryViewHolder) {
            // 未过历的月份
            YearSummaryViewHolder viewHolder = (YearSummaryViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            final SimpleDateFormat simpledateformat=new SimpleDateFormat("yyyy");
            Date date=new Date(bills.get(position).getTime());
            String returnDateStr=simpledateformat.format(date);
            viewHolder.yearText.setText(returnDateStr+"年");
            // Future months show the remaining capital and interest from getRemainCapital and
            // getRemainInterest, not repaid amounts.
            viewHolder.remainCapitalText.setText(totalRepay + " 元");
            viewHolder.remainInterestText.setText(totalRepayInterest + " 元");
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
        } else if (holder instanceof MonthSummaryViewHolder) {
            // 未过历的月份
            MonthSummaryViewHolder viewHolder = (MonthSummaryViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            viewHolder.remainCapitalText.setText(totalRepay + " 元");
            viewHolder.remainInterestText.setText(totalRepayInterest + " 元");
            viewHolder.monthText.setText(returnDate.getMonth() + 1 + "");
        } else if (holder instanceof MonthHeaderViewHolder) {
            MonthHeaderViewHolder viewHolder = (MonthHeaderViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year; the unit goes
            // in its own view.
            viewHolder.yearText.setText(returnDate.getYear() + 1900 + "");
            viewHolder.yearUnitText.setText("年");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        }else if (holder instanceof YearBillViewHolder) {
            YearBillViewHolder viewHolder=(YearBillViewHolder)holder;
            viewHolder.itemView.setTag(bills.get(position));
            final SimpleDateFormat simpledateformat=new SimpleDateFormat("yyyy");
            Date date=new Date(bills.get(position).getTime());
            String returnDateStr=simpledateformat.format(date);
            // This "yyyy年" text is replaced further down by the bare year from getYear() + 1900,
            // and yearUnitText supplies the unit, so the later value is the one that stays.
            viewHolder.yearText.setText(returnDateStr+"年");
            viewHolder.expectCapitalText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectCapital())+" 元");
            viewHolder.repayCapitalText.setText(repayCapital + " 元");
            viewHolder.expectInterestText.setText(StringUtils.formatMoney(bills.get(position).getRealExpectInterest())+" 元");
            viewHolder.repayInterestText.setText(repayInterest + " 元");
            viewHolder.investAmountText.setText(investAmount + " 元");
            viewHolder.yearText.setText(returnDate.getYear() + 1900 + "");
            viewHolder.yearUnitText.setText("年");
            // The fixed label marks the current year, which matches type 108 being chosen only
            // when getYearOffset is 0.
            viewHolder.currentYearLabel.setText("当年");
            viewHolder.rewardText.setText(StringUtils.formatMoney(rewardAmount) + " 元");
            viewHolder.chargeText.setText(StringUtils.formatMoney(chargeAmount) + " 元");
            viewHolder.withdrawText.setText(StringUtils.formatMoney(withdrawAmount) + " 元");
        }else if (holder instanceof YearHeaderViewHolder) {
            YearHeaderViewHolder viewHolder = (YearHeaderViewHolder) holder;
            viewHolder.itemView.setTag(bills.get(position));
            // Later-year records hold only what is still outstanding, so just the remaining
            // amounts and the year are shown.
            viewHolder.remainCapitalText.setText(totalRepay + " 元");
            viewHolder.remainInterestText.setText(totalRepayInterest + " 元");
            viewHolder.yearText.setText(returnDate.getYear() + 1900 + "");
            viewHolder.yearUnitText.setText("年");
        }
    }

    /**
     * Inserts the new records before the existing ones in the shared list. A full refresh is used
     * because the old first record may stop opening a group. The raw List lets any element type
     * through, and a non-InvestRecord element would make the later typed reads throw
     * ClassCastException.
     */
    public void prependBills(List bills) {
        this.bills.addAll(0, bills);
        notifyDataSetChanged();
    }

    /**
     * Adding or removing the footer changes the item count, so every row is refreshed.
     */
    public void setShowFooter(boolean show) {
        this.showFooter = show;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; the full refresh also moves the footer and recomputes the first appended
     * record's type, whose group start depends on the record that was last before.
     */
    public void appendBills(List bills) {
        this.bills.addAll(bills);
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row view, with its InvestRecord available as the tag; the footer never
     * triggers this callback.
     */
    public interface OnBillClickListener {
        void onBillClick(View view);
    }
}
