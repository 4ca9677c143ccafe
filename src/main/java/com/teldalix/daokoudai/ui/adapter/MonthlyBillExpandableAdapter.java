/*
 * Shows monthly bill statements in an expandable list, with one group per month and a single child
 * that holds that month's figures. Bills are added later, one group at a time, through putBill and
 * kept in a map by group position. A group with no bill shows an empty panel and no detail button.
 * Each group's dates come from DateUtils, using the stored end time with the group position as a
 * month offset.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.MonthBill;

import java.util.HashMap;
import java.util.Map;

public class MonthlyBillExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private int monthCount;
    /**
     * Keyed by group position; a group with no entry has no bill yet, and getBill returns null for
     * it.
     */
    private Map<Integer, MonthBill> billsByGroup;
    /**
     * Holds endDateMillis from the constructor, and every group date is derived from it using the
     * group position as offset.
     */
    private long startTime;

    public MonthlyBillExpandableAdapter(Context context, long startDateMillis, long endDateMillis) {
        this.context = context;
        this.startTime = endDateMillis;
        // One more than DateUtils.monthsBetween, so a result of 0 still gives a single group and a
        // result of 2 gives three.
        this.monthCount = DateUtils.monthsBetween(startDateMillis, endDateMillis) + 1;
        this.billsByGroup = new HashMap<>();
    }

    /**
     * Builds the title from the month after the group's month. Month 12 rolls over to 01 of the
     * next year, and month 3 becomes "04" with zero padding, giving "Y.04.10生成" for year Y.
     */
    private String getStatementTitle(int groupPosition) {
        int startYear = DateUtils.getYearMinusMonths(this.startTime, groupPosition);
        int startMonth = DateUtils.getMonthWithOffset(this.startTime, groupPosition);
        if (startMonth == 12) {
            startYear++;
            startMonth = 1;
        } else {
            startMonth += 1;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("").append(startYear).append(".");
        if (startMonth < 10) {
            sb.append("0").append(startMonth);
        } else {
            sb.append(startMonth);
        }
        sb.append(".10生成");
        return sb.toString();
    }

    /**
     * Replaces any bill already stored for the group and refreshes the list, so the child and the
     * header show it.
     */
    public void putBill(int group, MonthBill bill) {
        this.billsByGroup.put(group, bill);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position is ignored because each group has exactly one child, which is that
        // group's bill or null.
        return this.billsByGroup.get(Integer.valueOf(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_account_cash_expandablelist_child, null);
        }
        LinearLayout monthlyContainer = (LinearLayout) ViewFinder.findViewCached(view, R.id.item_account_cash_month_container);
        LinearLayout nullPandland = (LinearLayout) ViewFinder.findViewCached(view, R.id.item_account_cash_null_pandla);
        TextView rechargeAmountTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_recharge_amount);
        TextView currentInvestmentTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_investment);
        TextView totalReturnPrincipalTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_principal);
        TextView totalInvestProfitTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_profile);
        TextView getProfitTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_getprofit);
        TextView getCashTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_cash);
        TextView getCurrentTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_current);
        TextView futurePrincipalTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_futur_principal);
        TextView futureProfitTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_cash_futur_profile);
        // With a bill, the figures are shown through StringUtils.formatMoneyText and the empty
        // panel is hidden; without one, only the empty panel shows. Both visibilities are set
        // every time because child views are reused across groups.
        MonthBill bill = getBill(groupPosition);
        if (bill != null) {
            monthlyContainer.setVisibility(View.VISIBLE);
            nullPandland.setVisibility(View.GONE);
            rechargeAmountTextView.setText(StringUtils.formatMoneyText(bill.getChargeAmt()));
            getCashTextView.setText(StringUtils.formatMoneyText(bill.getWithdrawAmt()));
            currentInvestmentTextView.setText(StringUtils.formatMoneyText(bill.getInvestAmt()));
            totalReturnPrincipalTextView.setText(StringUtils.formatMoneyText(bill.getReturnCapital()));
            totalInvestProfitTextView.setText(StringUtils.formatMoneyText(bill.getReturnInterest()));
            getCurrentTextView.setText(StringUtils.formatMoneyText(bill.getBalanceProfitAmt()));
            getProfitTextView.setText(StringUtils.formatMoneyText(bill.getAvailableAmt()));
            futurePrincipalTextView.setText(StringUtils.formatMoneyText(bill.getToReturnCapital()));
            futureProfitTextView.setText(StringUtils.formatMoneyText(bill.getToReturnInterest()));
        } else {
            monthlyContainer.setVisibility(View.GONE);
            nullPandland.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return DateUtils.getMonthStartString(this.startTime, groupPosition, false);
    }

    @Override
    public int getGroupCount() {
        return this.monthCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    //分组项
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_account_cash_expandablelist_group, null);
        }
        TextView monthView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_monthbill_month);
        TextView mTitleView = (TextView) ViewFinder.findViewCached(view, R.id.item_account_monthbill_title);
        TextView mDetailButton = (TextView) ViewFinder.findViewCached(view, R.id.item_account_monthbill_detail_btn);
        ImageView arrowImageView = (ImageView) ViewFinder.findViewCached(view, R.id.item_account_monthbill_arrow);
        // The tag holds the group position, so a click handler on the detail button can tell which
        // month's bill was picked.
        mDetailButton.setTag(groupPosition);

        // The header's month number is the month at the group offset, without the +1 that the
        // statement title adds.
        int month = DateUtils.getMonthWithOffset(this.startTime, groupPosition);
        monthView.setText(month + "月账单");
        mTitleView.setText(getStatementTitle(groupPosition));

        // The detail button is shown and enabled only when the group is expanded and has a stored
        // bill; a collapsed group hides it. The arrow's selected state follows expansion.
        if (isExpanded) {
            arrowImageView.setSelected(true);
            if (getBill(groupPosition) == null) {
                mDetailButton.setVisibility(View.INVISIBLE);
                mDetailButton.setEnabled(false);
            } else {
                mDetailButton.setVisibility(View.VISIBLE);
                mDetailButton.setEnabled(true);
            }
        } else {
            arrowImageView.setSelected(false);
            mDetailButton.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // monthCount is set only in the constructor, so each group position, used as its id, maps
        // to the same month for the adapter's whole life.
        return true;
    }

    public MonthBill getBill(int position) {
        return this.billsByGroup.get(Integer.valueOf(position));
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
