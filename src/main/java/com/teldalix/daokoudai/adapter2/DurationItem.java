/*
 * Binds a RepayProject to an item_duration_list row. The row shows the enterprise short name, the
 * project number, the yearly rate, the remaining principal as styled text, and a duration built
 * from the month and day fields of the due time. bindView fills the views in order and uses one of
 * three private builders for the styled text. Each builder returns a SpannableString: the duration
 * builders enlarge the digits 1.6 times and color them dark grey, and the principal builder colors
 * the balance blue. The whole row is clickable, with the item itself as listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.bean.account.RepayProject;

public class DurationItem extends ListItem<RepayProject> {
    public DurationItem(RepayProject repayProject) {
        super(repayProject);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(this);

        TextView enterpriseTv = (TextView) itemView.findViewById(R.id.enterprise);
        TextView projectNoTv = (TextView) itemView.findViewById(R.id.project_no);
        TextView rateTv = (TextView) itemView.findViewById(R.id.rate);
        TextView durationTv = (TextView) itemView.findViewById(R.id.duration);
        TextView balanceTv = (TextView) itemView.findViewById(R.id.balance);

        RepayProject repayProject = getData();
        enterpriseTv.setText(repayProject.getEnterpriseShortName());
        projectNoTv.setText(repayProject.getProjectNo());
        rateTv.setText("" + repayProject.getRatePerYear());
        // The balance is parsed with Double.valueOf, so it must be numeric text; it is then
        // floored to a money string before buildRemainText wraps it.
        balanceTv.setText(buildRemainText(StringUtils.formatMoneyFloor(Double.valueOf(repayProject.getBalance()))));

        // With no due time the duration view is cleared and the method returns; the other four
        // views are already set above.
        if (repayProject.getDueTime() == null) {
            durationTv.setText("");
            return;
        }

        int month = repayProject.getDueTime().optInt("month");
        int day = repayProject.getDueTime().optInt("day");

        // A positive month picks the month-and-day text. A month of zero or less shows days only,
        // so month 0 and day 15 give just the day text.
        if (month > 0) {
            durationTv.setText(buildMonthDayText(month, day));
        } else {
            durationTv.setText(buildDaysText(day));
        }

    }

    /**
     * The offsets rely on the month suffix being two characters. For month 12 and day 5 the text
     * is 12, the suffix, 5, then the day suffix, so the month digits span 0..2 and the day digits
     * span 4..5.
     */
    private SpannableString buildMonthDayText(int month, int day) {
        String emp;
        SpannableString ss;
        if (day > 0) {
            emp = "" + month + "个月" + day + "天";
            ss = new SpannableString(emp);
            ss.setSpan(new RelativeSizeSpan(1.6f), (String.valueOf(month).length() + 2), (String.valueOf
                    (month).length() + 2) + String.valueOf(day).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(AppRoot.getAppContext().getResources().getColor(R.color.dark_grey)), (String
                    .valueOf(month).length() + 2), (String.valueOf(month).length() + String.valueOf(day).length() + 2),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            emp = "" + month + "个月";
            ss = new SpannableString(emp);
        }

        // The month digits are styled in both branches, after the day spans in the first branch,
        // so a day of zero or less leaves only the month styled.
        int len = String.valueOf(month).length();
        ss.setSpan(new RelativeSizeSpan(1.6f), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(AppRoot.getAppContext().getResources().getColor(R.color.dark_grey)), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private SpannableString buildDaysText(int day) {
        String emp = "" + day + "天";
        SpannableString ss = null;

        ss = new SpannableString(emp);
        ss.setSpan(new RelativeSizeSpan(1.6f), 0, String.valueOf(day).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(AppRoot.getAppContext().getResources().getColor(R.color.dark_grey)), 0,
                String.valueOf(day).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private SpannableString buildRemainText(String balance) {
        String emp = "剩余本金" + balance + "元";
        SpannableString ss = new SpannableString(emp);
        // The prefix is four characters, so the blue span starts at 4 and covers exactly the
        // balance string; a balance of "300" spans 4..7.
        ss.setSpan(new ForegroundColorSpan(AppRoot.getAppContext().getResources().getColor(R.color.blue)), 4, balance
                .length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_duration_list;
    }

}
