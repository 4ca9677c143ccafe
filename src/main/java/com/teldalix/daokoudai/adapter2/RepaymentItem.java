/*
 * Binds one repayment stage to a content_repay_plan row. The row shows the stage number, the due
 * date, the amount due, the status label and colors, and the two connecting lines beside the stage
 * circle. bindView passes the row position and the item's selectedIndex to a static helper.
 * selectedIndex starts at 0 and changes only through setSelectedIndex, so it must be set before
 * the row is bound. The status look is chosen from the repay status first and the return status
 * second.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.text.format.StringFormats;

public class RepaymentItem extends ListItem<com.teldalix.daokoudai.model.RepaymentItem> {
    /**
     * Read only when binding; the default 0 shows both connecting lines.
     */
    private int selectedIndex = 0;

    public RepaymentItem(com.teldalix.daokoudai.model.RepaymentItem repaymentItemModel) {
        super(repaymentItemModel);
    }

    /**
     * Takes effect on the next bind, because the setter only stores the value and does not touch a
     * row already on screen.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {
        bindRepayment(context, holder.itemView, getData(), position, selectedIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_repay_plan;
    }

    private static void bindRepayment(Context context, View contentView, com.teldalix.daokoudai.model.RepaymentItem item, int position, int
            selectedIndex) {

        TextView tvStageIdx = (TextView) ViewFinder.find(contentView, R.id.stage_index);
        View leftLineView = ViewFinder.find(contentView, R.id.line_left);
        View rightLineView = ViewFinder.find(contentView, R.id.line_right);
        TextView tvAmount = (TextView) ViewFinder.find(contentView, R.id.amount);
        TextView tvStatus = (TextView) ViewFinder.find(contentView, R.id.status);
        TextView tvDate = (TextView) ViewFinder.find(contentView, R.id.date);
        // The stage number is the adapter position as given, with no offset added.
        tvStageIdx.setText(position + "");
        // getReturnTime returns an object whose longValue is formatted, so it must be non-null
        // here.
        tvDate.setText("(" + DateStrings.formatDate(item.getReturnTime().longValue()) + ")");
        // Capital and interest are parsed with Double.valueOf and summed, then formatted with two
        // decimals and grouping; 1000 and 12.5 give 1012.5.
        tvAmount.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(item.getCapitalAmt()) + Double.valueOf(item.getInterestAmt())));
        // PAYED wins over any return status and is the only gold case. PAYING and every other
        // repay status both check OVERDUE (red circle, red text) and then GRACEPERIOD (gray), and
        // they differ only in the label of their fallback branch.
        if (TextUtils.equals(item.getRepayStatus(), "PAYED")) {
            tvStageIdx.setBackgroundResource(R.drawable.blue_circle_bg);
            tvStatus.setText("已还款");
            tvStatus.setTextColor(context.getResources().getColor(R.color.gold));
            tvDate.setTextColor(context.getResources().getColor(R.color.gold));
            tvAmount.setTextColor(context.getResources().getColor(R.color.gold));
        } else if (TextUtils.equals(item.getRepayStatus(), "PAYING")) {
            if (TextUtils.equals(item.getReturnStatus(), "OVERDUE")) {
                tvStageIdx.setBackgroundResource(R.drawable.red_circle_bg);
                tvStatus.setText("逾期中");
                tvStatus.setTextColor(context.getResources().getColor(R.color.red));
                tvDate.setTextColor(context.getResources().getColor(R.color.red));
                tvAmount.setTextColor(context.getResources().getColor(R.color.red));
            } else if (TextUtils.equals(item.getReturnStatus(), "GRACEPERIOD")) {
                tvStageIdx.setBackgroundResource(R.drawable.blue_circle_bg);
                tvStatus.setText("宽限期内");
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvDate.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvAmount.setTextColor(context.getResources().getColor(R.color.gray_2));
            } else {
                tvStageIdx.setBackgroundResource(R.drawable.blue_circle_bg);
                tvStatus.setText("还款中");
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvDate.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvAmount.setTextColor(context.getResources().getColor(R.color.gray_2));
            }
        } else {
            // Every branch sets the circle, the label and all three text colors, so a reused row
            // keeps nothing from its previous status.
            if (TextUtils.equals(item.getReturnStatus(), "OVERDUE")) {
                tvStageIdx.setBackgroundResource(R.drawable.red_circle_bg);
                tvStatus.setText("逾期中");
                tvStatus.setTextColor(context.getResources().getColor(R.color.red));
                tvDate.setTextColor(context.getResources().getColor(R.color.red));
                tvAmount.setTextColor(context.getResources().getColor(R.color.red));
            } else if (TextUtils.equals(item.getReturnStatus(), "GRACEPERIOD")) {
                tvStageIdx.setBackgroundResource(R.drawable.blue_circle_bg);
                tvStatus.setText("宽限期内");
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvDate.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvAmount.setTextColor(context.getResources().getColor(R.color.gray_2));
            } else {
                tvStageIdx.setBackgroundResource(R.drawable.blue_circle_bg);
                tvStatus.setText("待还款");
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvDate.setTextColor(context.getResources().getColor(R.color.gray_2));
                tvAmount.setTextColor(context.getResources().getColor(R.color.gray_2));
            }
        }

        // 0: both lines, 1: right line only, 2: left line only, otherwise none
        if (selectedIndex == 0) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
        } else if (selectedIndex == 1) {
            leftLineView.setVisibility(View.INVISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
        } else if (selectedIndex == 2) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.INVISIBLE);
        } else {
            leftLineView.setVisibility(View.INVISIBLE);
            rightLineView.setVisibility(View.INVISIBLE);
        }


    }


}
