/*
 * Builds the rows of a vertical repayment timeline from RepaymentItem entries, one row per entry,
 * in a ListView-style adapter. Each row has a dot between a line above and a line below. The first
 * row hides its upper line and the last row hides its lower one, so the lines join into one track.
 * A row's title, total amount and date come from its item. Its colors depend on whether it is
 * paid, overdue, in a grace period or still due, and the line above an unpaid row also depends on
 * whether the previous row is paid.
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
 * List adapter for the repayment plan timeline
 */
public class RepaymentPlanListAdapter extends ListDataAdapter<RepaymentItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Reuses the recycled row when one is given. Every branch below resets the visibilities,
        // texts and colors it owns, so nothing carries over from the row's last use.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_repayment_plan_list_open, null);
        } else {
            view = convertView;
        }
        RepaymentItem item = items.get(position);
        View top = ViewFinder.findViewCached(view, R.id.view_top_rpp_open);
        View oval = ViewFinder.findViewCached(view, R.id.view_oval_rpp_open);
        View bottom = ViewFinder.findViewCached(view, R.id.view_bottom_rpp_open);
        TextView title = (TextView) ViewFinder.findViewCached(view, R.id.tv_title_item_list);
        TextView detail = (TextView) ViewFinder.findViewCached(view, R.id.tv_detail_rpp_open);
        TextView status = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_detail_rpp_open);
        TextView date = (TextView) ViewFinder.findViewCached(view, R.id.tv_date_rpp_open);
        // The last entry is the principal, all others are interest periods
        if (position == 0) {
            // The first row hides the line above its dot so the timeline starts there. Titles
            // number periods from 1, so position 0 shows period 1; a lone row is the principal and
            // also hides the line below.
            top.setVisibility(View.INVISIBLE);
            bottom.setVisibility(getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
            title.setText(getCount() == 1 ? "本金" : "第" + (position + 1) + "期利息");
        } else if (position == getCount() - 1) {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.INVISIBLE);
            title.setText("本金");
        } else {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            // Middle rows number their periods from 1. With four items, positions 1 and 2 read
            // 第2期利息 and 第3期利息, and position 3 is the principal.
            title.setText("第" + (position + 1) + "期利息");
        }
        date.setText(DateStrings.formatDate(item.getReturnTime()));
        // Shows capital and interest added together as one total; for example, 1000 and 12.5 give
        // 1012.5 before formatting.
        detail.setText(StringFormats.formatTwoDecimalsGrouped(Double.valueOf(Double.valueOf(item.getCapitalAmt()) + Double.valueOf(item.getInterestAmt()))));
        // A paid row is all green, including its text, its ring and both lines, whatever its
        // return status.
        if (TextUtils.equals(item.getRepayStatus(), "PAYED")) {
            status.setText("已还");
            status.setTextColor(parent.getContext().getResources().getColor(R.color.alerts_green));
            title.setTextColor(parent.getContext().getResources().getColor(R.color.alerts_green));
            date.setTextColor(parent.getContext().getResources().getColor(R.color.alerts_green));
            detail.setTextColor(parent.getContext().getResources().getColor(R.color.alerts_green));
            oval.setBackgroundResource(R.drawable.ring_green);
            top.setBackgroundResource(R.color.repay_timeline_green);
            bottom.setBackgroundResource(R.color.repay_timeline_green);
        } else {
            // For unpaid rows the return status picks the text color. OVERDUE is coral, while
            // GRACEPERIOD and any other status are orange, and only the label tells those two
            // apart.
            if (TextUtils.equals(item.getReturnStatus(), "OVERDUE")) {
                status.setText("逾期");
                status.setTextColor(parent.getContext().getResources().getColor(R.color.coral));
                title.setTextColor(parent.getContext().getResources().getColor(R.color.coral));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.coral));
                detail.setTextColor(parent.getContext().getResources().getColor(R.color.coral));
            } else if (TextUtils.equals(item.getReturnStatus(), "GRACEPERIOD")) {
                status.setText("宽限期");
                status.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                title.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                detail.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
            } else {
                status.setText("待还");
                status.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                title.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                date.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
                detail.setTextColor(parent.getContext().getResources().getColor(R.color.warning_orange));
            }
            // The upper line joins this row to the one above. If that row is paid, the line stays
            // green down to this dot and the line below turns orange; for example, a paid row
            // followed by an unpaid one gives the second row a green top and an orange bottom.
            if (position > 0) {
                if (TextUtils.equals(items.get(position - 1).getRepayStatus(), "PAYED")) {
                    oval.setBackgroundResource(R.drawable.ring);
                    top.setBackgroundResource(R.color.repay_timeline_green);
                    bottom.setBackgroundResource(R.color.warning_orange);
                } else {
                    oval.setBackgroundResource(R.drawable.ring);
                    top.setBackgroundResource(R.color.warning_orange);
                    bottom.setBackgroundResource(R.color.warning_orange);
                }
            } else {
                // The first row has no row above, so both its lines are orange; its upper line is
                // hidden anyway.
                oval.setBackgroundResource(R.drawable.ring);
                top.setBackgroundResource(R.color.warning_orange);
                bottom.setBackgroundResource(R.color.warning_orange);
            }
        }
        return view;
    }
}
