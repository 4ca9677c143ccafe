/*
 * Draws a repayment schedule as a vertical timeline, one row per period. getView fills each row's
 * period label, date, total amount and status, and colors the text by status. It also sets the dot
 * and the connector lines above and below it. For unpaid periods the upper line color follows
 * whether the previous period is paid, so each row depends on its neighbour's data.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.RepaymentItem;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.text.format.StringFormats;

/**
 * 还款列表 的Adapter
 */
public class RepaymentListAdapter extends ListDataAdapter<RepaymentItem> {

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Recycled rows are reused without a holder, and views are looked up through
            // ViewFinder's cached lookup on each bind.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_repayment, null);
        } else {
            view = convertView;
        }

        final RepaymentItem data = items.get(pos);

        View top = ViewFinder.findViewCached(view, R.id.top);
        View point = ViewFinder.findViewCached(view, R.id.point);
        View bottom = ViewFinder.findViewCached(view, R.id.bottom);

        TextView period = (TextView) ViewFinder.findViewCached(view, R.id.period);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);
        TextView status = (TextView) ViewFinder.findViewCached(view, R.id.status);
        TextView date = (TextView) ViewFinder.findViewCached(view, R.id.date);
        //期数任意组装 由于第几期的逻辑
        if (pos == 0) {
            top.setVisibility(View.INVISIBLE);
            if (items.size() == 1) {
                bottom.setVisibility(View.INVISIBLE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
            period.setText("第" + (pos + 1) + "期");
        } else if (pos == getCount() - 1) {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.INVISIBLE);
            period.setText("第" + (pos + 1) + "期");
        } else {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            period.setText("第" + (pos + 1) + "期");
        }

        date.setText(DateStrings.formatDate(data.getReturnTime()));
        // Amount shown is capital plus interest, e.g. 1000 and 12.5 give 1012.5 before formatting;
        // both strings must parse as numbers.
        double capital = Double.valueOf(data.getCapitalAmt());
        double interest = Double.valueOf(data.getInterestAmt());
        amount.setText(StringFormats.formatTwoDecimalsGrouped(capital + interest));

        // A paid period takes precedence over any return status: green text, a two-color dot and
        // violet lines.
        if (TextUtils.equals(data.getRepayStatus(), "PAYED")) {//已还款
            status.setText("已还");
            status.setTextColor(parent.getContext().getResources().getColor(R.color.text_green));
            period.setTextColor(parent.getContext().getResources().getColor(R.color.text_green));
            date.setTextColor(parent.getContext().getResources().getColor(R.color.text_green));
            amount.setTextColor(parent.getContext().getResources().getColor(R.color.text_green));

            point.setBackgroundResource(R.drawable.repayment_bluered);//蓝红
            top.setBackgroundResource(R.color.line_violet);
            bottom.setBackgroundResource(R.color.line_violet);
        } else {
            // For unpaid periods the return status picks the label: overdue in red-violet, and
            // grace period or anything else in yellow.
            if (TextUtils.equals(data.getReturnStatus(), "OVERDUE")) {//逾期
                status.setText("逾期");
                status.setTextColor(parent.getContext().getResources().getColor(R.color.red_violet));
                period.setTextColor(parent.getContext().getResources().getColor(R.color.red_violet));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.red_violet));
                amount.setTextColor(parent.getContext().getResources().getColor(R.color.red_violet));
            } else if (TextUtils.equals(data.getReturnStatus(), "GRACEPERIOD")) {//宽限期
                status.setText("宽限期");

                status.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                period.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                amount.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
            } else {//待还
                status.setText("待还");
                status.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                period.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
                amount.setTextColor(parent.getContext().getResources().getColor(R.color.yellow));
            }

            /**
             * 设置小圆点 与上面或下面是否连接（根据前边一期状态而变）
             */
            if (pos > 0) {
                if (TextUtils.equals(items.get(pos - 1).getRepayStatus(), "PAYED")) {
                    point.setBackgroundResource(R.drawable.repayment_blue);
                    top.setBackgroundResource(R.color.line_violet);
                    bottom.setBackgroundResource(R.color.yellow);
                } else {
                    point.setBackgroundResource(R.drawable.repayment_blue);
                    top.setBackgroundResource(R.color.yellow);
                    bottom.setBackgroundResource(R.color.yellow);
                }
            } else {
                // The first row has no previous period, so when it is unpaid both its lines are
                // yellow.
                point.setBackgroundResource(R.drawable.repayment_blue);
                top.setBackgroundResource(R.color.yellow);
                bottom.setBackgroundResource(R.color.yellow);
            }
        }

        return view;
    }
}
