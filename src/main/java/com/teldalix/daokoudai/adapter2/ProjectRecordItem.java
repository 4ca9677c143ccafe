/*
 * Binds one repayment-plan entry into a row, showing its ranking number, the summed amount, the
 * capital and interest received or still pending, a status word and a time. bindView passes all
 * the work to bindRecord, which uses the record from getData, the row position, and the filterType
 * and selectedIndex fields. Later steps in bindRecord overwrite what earlier ones set. The
 * pending-amount blocks change the visibility, labels and values set by the received-amount
 * blocks, and the status block relabels again, so the blocks must keep their order. Each layout's
 * visibility is set on every call, so a reused row keeps no visibility from an earlier record.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.RepaymentItem;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;

// 回款计划项目，包括回款记录
public class ProjectRecordItem extends ListItem<RepaymentItem> {

    /**
     * filterType is stored as given and may be null; bindRecord treats null and empty the same
     * way.
     */
    public ProjectRecordItem(RepaymentItem item, String filterType) {
        super(item);
        this.filterType = filterType;
    }

    public String filterType;

    /**
     * selectedIndex stays 0 until set, and is read only when the row binds, so a new value shows
     * only after the row is bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int selectedIndex;


    @Override
    public int getLayoutId() {
        return R.layout.view_account_project_repay;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object obj) {
        View view = holder.itemView;


        view.setOnClickListener(this);

        // The selectedIndex field is passed along here, so the value current at bind time is used
        // for the numbering.
        bindRecord(context, view, getData(), position, this, selectedIndex);
    }

    private void bindRecord(Context context, View view, RepaymentItem record, final int position,
                            final ProjectRecordItem project, final int selectedIndex) {
        TextView tv_index = ViewFinder.findViewCached(view, R.id.tv_index);
        TextView tv_money = ViewFinder.findViewCached(view, R.id.tv_money);
        TextView tv_status = ViewFinder.findViewCached(view, R.id.tv_status);

        // 本金
        RelativeLayout actual_return_capital_layout = ViewFinder.findViewCached(view, R.id.actual_return_capital_layout);
        TextView receive_capital_label = ViewFinder.findViewCached(view, R.id.receive_capital_label);
        TextView receive_capital_value = ViewFinder.findViewCached(view, R.id.receive_capital_value);
        // 利息
        RelativeLayout actual_return_interest_layout = ViewFinder.findViewCached(view, R.id.actual_return_interest_layout);
        TextView receive_interest_label = ViewFinder.findViewCached(view, R.id.receive_interest_label);
        TextView receive_interest_value = ViewFinder.findViewCached(view, R.id.receive_interest_value);
        // 时间
        TextView receive_time_label = ViewFinder.findViewCached(view, R.id.receive_time_label);
        TextView receive_time_value = ViewFinder.findViewCached(view, R.id.receive_time_value);

        RelativeLayout payed_capital_layout = ViewFinder.findViewCached(view, R.id.payed_capital_layout);
        RelativeLayout payed_interest_layout = ViewFinder.findViewCached(view, R.id.payed_interest_layout);
        //本金(待还)
        TextView payed_capital_label = ViewFinder.findViewCached(view, R.id.payed_capital_label);
        TextView payed_capital_value = ViewFinder.findViewCached(view, R.id.payed_capital_value);
        //利息(待还)
        TextView payed_interest_label = ViewFinder.findViewCached(view, R.id.payed_interest_label);
        TextView payed_interest_value = ViewFinder.findViewCached(view, R.id.payed_interest_value);

        // 序号
        if (TextUtils.isEmpty(filterType) || !filterType.contains("AVG_CAPITAL_AVG_INTEREST")) {
            // Unless filterType contains AVG_CAPITAL_AVG_INTEREST, the row at selectedIndex is
            // given its own position and every other row position + 1, both paired with
            // selectedIndex; when it does contain it, every row gets position + 1 paired with
            // selectedIndex + 1.
            if (position == selectedIndex) {
                SpanUtils.beginSpannable(context.getResources()
                        .getString(R.string.repay_ranking, position, selectedIndex));
                // The enlarged green span covers the first two characters plus the digits of the
                // shown number, counted as 1 below 10 and 2 otherwise; for position 3 equal to
                // selectedIndex, end is 3, covering characters 0 to 2.
                int end = 2 + (position / 10 > 0 ? 2 : 1);
                SpanUtils.setRelativeSize(1.2f, 0, end);
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.green103), 0, end);
                tv_index.setText(SpanUtils.finishSpannable());
            } else {
                SpanUtils.beginSpannable(context.getResources()
                        .getString(R.string.repay_ranking, position + 1, selectedIndex));
                // Here the shown number is position + 1, so position 9 shows 10 and gives end 2 +
                // 2 = 4.
                int end = 2 + ((position + 1) / 10 > 0 ? 2 : 1);
                SpanUtils.setRelativeSize(1.2f, 0, end);
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.green103), 0, end);
                tv_index.setText(SpanUtils.finishSpannable());
            }
        } else {
            SpanUtils.beginSpannable(context.getResources()
                    .getString(R.string.repay_ranking, position + 1, selectedIndex + 1));
            int end = 2 + ((position + 1) / 10 > 0 ? 2 : 1);
            SpanUtils.setRelativeSize(1.2f, 0, end);
            SpanUtils.setForegroundColor(context.getResources().getColor(R.color.green103), 0, end);
            tv_index.setText(SpanUtils.finishSpannable());
        }

        // Both amounts are parsed here, before the emptiness checks below. An empty or missing
        // amount counts as 0. For example, "100.5" and "3.2" show "+" with the formatted sum 103.7.
        tv_money.setText("+" + StringFormats.formatTwoDecimalsGrouped(
                (TextUtils.isEmpty(record.getCapitalAmt()) ? 0 : Double.valueOf(record.getCapitalAmt()))
                + (TextUtils.isEmpty(record.getInterestAmt()) ? 0 : Double.valueOf(record.getInterestAmt()))));

        // 本金
        if (TextUtils.isEmpty(record.getCapitalAmt()) || !(Double.valueOf(record.getCapitalAmt()) > 0)) {
            // The row is hidden when the capital is empty or not above zero; the negated
            // comparison also hides a parsed NaN.
            actual_return_capital_layout.setVisibility(View.GONE);
        } else {
            actual_return_capital_layout.setVisibility(View.VISIBLE);
            receive_capital_label.setText("项目本金");
            // With a goods-for-debt amount above zero, the value shows the paid capital rather
            // than the planned capital, followed by the goods-for-debt amount in brackets.
            if (record.getGoodsExchangeDebtAmt()>0){
                receive_capital_value.setText(StringFormats.formatAmount(record.getPayedCapitalAmt())
                        + "元"+"（其中以物偿债"+StringFormats.formatTwoDecimalsGrouped(record.getGoodsExchangeDebtAmt())+"元)");
            }else {
                receive_capital_value.setText(StringFormats.formatTwoDecimals(record.getCapitalAmt()) + "元");
            }
        }
        // 利息
        if (TextUtils.isEmpty(record.getInterestAmt()) || !(Double.valueOf(record.getInterestAmt()) > 0)) {
            // The same rule applies to interest: an empty, zero, negative or NaN amount hides the
            // received-interest row.
            actual_return_interest_layout.setVisibility(View.GONE);
        } else {
            actual_return_interest_layout.setVisibility(View.VISIBLE);
            receive_interest_label.setText("项目利息");
            receive_interest_value.setText(StringFormats.formatAmount(record.getInterestAmt()) + "元");
        }

        // 待还本金
        if (record.getToCapitalAmt() > 0) {
            // A pending capital above zero overrides the block above: the received row is
            // relabelled as already repaid and shows the paid capital, so capital 1000 with 400
            // paid and 600 pending shows both rows.
            payed_capital_layout.setVisibility(View.VISIBLE);
            payed_capital_label.setText("项目本金（待还）");
            payed_capital_value.setText(StringFormats.formatAmount(record.getToCapitalAmt()) + "元");
            // The 0.001 threshold counts any smaller paid capital, 0 included, as nothing paid and
            // hides the received row.
            if (record.getPayedCapitalAmt() < 0.001) {
                actual_return_capital_layout.setVisibility(View.GONE);
            } else {
                actual_return_capital_layout.setVisibility(View.VISIBLE);
            }
            receive_capital_label.setText("项目本金（已还）");
            if (record.getGoodsExchangeDebtAmt()>0) {
                receive_capital_value.setText(StringFormats.formatAmount(record.getPayedCapitalAmt())
                        + "元" + "（其中以物偿债" + StringFormats.formatTwoDecimalsGrouped(record.getGoodsExchangeDebtAmt())+"元)");
            }else {
                receive_capital_value.setText(StringFormats.formatAmount(record.getPayedCapitalAmt()) + "元");
            }
        } else {
            payed_capital_layout.setVisibility(View.GONE);
        }

        // 待还款利息
        if (record.getToInterestAmt() > 0) {
            // This mirrors the pending-capital block for interest, again overriding the
            // visibility, label and value set by the received-interest block.
            payed_interest_layout.setVisibility(View.VISIBLE);
            payed_interest_label.setText("项目利息（待还）");
            payed_interest_value.setText(StringFormats.formatTwoDecimalsGrouped(record.getToInterestAmt()) + "元");
            if (record.getPayedInterestAmt() < 0.001) {
                actual_return_interest_layout.setVisibility(View.GONE);
            } else {
                actual_return_interest_layout.setVisibility(View.VISIBLE);
            }
            receive_interest_label.setText("项目利息（已还）");
            receive_interest_value.setText(StringFormats.formatTwoDecimalsGrouped(record.getPayedInterestAmt()) + "元");
        } else {
            payed_interest_layout.setVisibility(View.GONE);
        }

        // The status checks run last, so for a PAYED record the received labels read as already
        // repaid whatever the amount blocks set, and the time row shows the actual arrival date
        // and time instead of the agreed date.
        if (TextUtils.equals(record.getRepayStatus(), "PAYED")) {
            tv_status.setText("已到账");
            tv_status.setTextColor(context.getResources().getColor(R.color.grey178));

            receive_capital_label.setText("项目本金（已还）");
            receive_interest_label.setText("项目利息（已还）");
            receive_time_label.setText("到账时间");
            receive_time_value.setText(
                    DateStrings.formatDateTime(record.getRealReturnTime()));
        } else if (TextUtils.equals(record.getRepayStatus(), "PAYING")) {
            // While PAYING, OVERDUE shows the red overdue word; GRACEPERIOD and any other return
            // status both show the green repaying word.
            if (TextUtils.equals(record.getReturnStatus(), "OVERDUE")) {
                tv_status.setText("逾期中");
                tv_status.setTextColor(context.getResources().getColor(R.color.red132));
            } else if (TextUtils.equals(record.getReturnStatus(),"GRACEPERIOD")){
                tv_status.setText("还款中");
                tv_status.setTextColor(context.getResources().getColor(R.color.green102));
            }else {
                tv_status.setText("还款中");
                tv_status.setTextColor(context.getResources().getColor(R.color.green102));
            }

            // Both non-PAYED branches show the agreed return time as a date only.
            receive_time_label.setText("约定还款时间");
            receive_time_value.setText(DateStrings.formatDate(record.getReturnTime()));
        } else {
            // Any other repay status, null included, runs the same overdue and grace-period checks
            // but falls back to 待还款 instead of 还款中.
            if (TextUtils.equals(record.getReturnStatus(), "OVERDUE")) {
                tv_status.setText("逾期中");
                tv_status.setTextColor(context.getResources().getColor(R.color.red132));
            }else if (TextUtils.equals(record.getReturnStatus(),"GRACEPERIOD")){
                tv_status.setText("还款中");
                tv_status.setTextColor(context.getResources().getColor(R.color.green102));
            } else {
                tv_status.setText("待还款");
                tv_status.setTextColor(context.getResources().getColor(R.color.green102));
            }
            receive_time_label.setText("约定还款时间");
            receive_time_value.setText(DateStrings.formatDate(record.getReturnTime()));
        }
    }
}
