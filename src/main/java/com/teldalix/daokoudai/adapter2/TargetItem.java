/*
 * Binds one HomeTarget into a row showing an optional core name, a new-item badge, the annual rate
 * with an enlarged bold number, the due period in months or days, and a status tag. The status
 * sets the rate's color and the tag's text, color and border. Each shown or hidden state is set on
 * both sides of its test, because a recycled row may still carry the previous target's state. The
 * public bindView fetches the data and passes it to a static helper.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.home.HomeTarget;

import java.text.DecimalFormat;

public class TargetItem extends ListItem<HomeTarget> {

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payloads) {
        final View convertView = viewHolder.itemView;
        convertView.setOnClickListener(this);
        HomeTarget homeTarget = getData();
        bindView(context, convertView, homeTarget);
    }

    private static void bindView(Context context, View convertView, HomeTarget homeTarget) {
        TextView targetCoreanme = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_target_coremname);
        TextView targetIsNew = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_isNew);
        TextView itemRaate = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_item_diictortr_raate);
        TextView dueDate = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_due_date);
        TextView itemStatus = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_item_status);

        // An empty or null core name hides the view with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(homeTarget.getCoreName())) {
            targetCoreanme.setText(homeTarget.getCoreName());
            targetCoreanme.setVisibility(View.VISIBLE);
        } else {
            targetCoreanme.setVisibility(View.GONE);
        }
        if (homeTarget.isNew()) {
            targetIsNew.setVisibility(View.VISIBLE);
        } else {
            targetIsNew.setVisibility(View.GONE);
        }
        itemRaate.setText(formatRate(homeTarget));
        // Only UPCOMING and INVESTING show the rate in coral; every other status greys it. A null
        // status throws NullPointerException here.
        if (homeTarget.getStatus().equals("UPCOMING") || (homeTarget.getStatus().equals("INVESTING"))) {
            itemRaate.setTextColor(context.getResources().getColor(R.color.coral));
        } else {
            itemRaate.setTextColor(context.getResources().getColor(R.color.warm_grey));
        }
        // Any unit other than MONTH, including an unknown one, uses the day string. Both string
        // resources take the due time as their format argument.
        if (homeTarget.getDueTimeUnit().equals("MONTH")) {
            dueDate.setText(context.getString(R.string.month_due_date_tip, homeTarget.getDueTime()));
        } else {
            dueDate.setText(context.getString(R.string.day_due_date_tip, homeTarget.getDueTime()));
        }
        // Made visible first so that a row hidden for an unknown status shows its tag again when
        // it is reused for a known one.
        itemStatus.setVisibility(View.VISIBLE);
        if (homeTarget.getStatus().equals("UPCOMING")) {
            itemStatus.setText("即将开始");
            itemStatus.setTextColor(context.getResources().getColor(R.color.coral));
            itemStatus.setBackgroundResource(R.drawable.red_border_bg);
        } else if (homeTarget.getStatus().equals("INVESTING")) {
            itemStatus.setText("出借");
            itemStatus.setTextColor(context.getResources().getColor(R.color.coral));
            itemStatus.setBackgroundResource(R.drawable.red_border_bg);
        } else if (homeTarget.getStatus().equals("FULLBID")) {
            itemStatus.setText("已投满");
            itemStatus.setTextColor(context.getResources().getColor(R.color.warm_grey));
            itemStatus.setBackgroundResource(R.drawable.grey_border_background);
        } else if (homeTarget.getStatus().equals("PAYBACK")) {
            itemStatus.setText("还款中");
            itemStatus.setTextColor(context.getResources().getColor(R.color.warm_grey));
            itemStatus.setBackgroundResource(R.drawable.grey_border_background);
        } else if (homeTarget.getStatus().equals("INVESTED")) {
            itemStatus.setText("还款完成");
            itemStatus.setTextColor(context.getResources().getColor(R.color.warm_grey));
            itemStatus.setBackgroundResource(R.drawable.grey_border_background);
        } else if (homeTarget.getStatus().equals("BADBID")){
            itemStatus.setText("流标");
            itemStatus.setTextColor(context.getResources().getColor(R.color.warm_grey));
            itemStatus.setBackgroundResource(R.drawable.grey_border_background);
        } else {
            // An unknown status hides the tag with INVISIBLE, which keeps its space in the layout.
            itemStatus.setVisibility(View.INVISIBLE);
        }
    }

    // The number is shown bold at double size, the percent sign stays plain
    private static SpannableString formatRate(HomeTarget homeTarget) {
        DecimalFormat decimalFormat = new DecimalFormat();
        // The pattern always gives two decimals, uses no grouping and drops a zero integer part.
        // For example, 12.5 becomes "12.50", 0.5 becomes ".50" and 1234.567 becomes "1234.57",
        // using the default locale's decimal separator.
        decimalFormat.applyPattern("###.00");
        String rate = decimalFormat.format(Double.valueOf(homeTarget.getRatePerYear()));
        SpannableString ss = new SpannableString(rate + "%");
        RelativeSizeSpan rss = new RelativeSizeSpan(2f);
        // The end index length - 1 stops before the appended percent sign. For "12.50%" both spans
        // cover indices 0 to 5, which is "12.50".
        ss.setSpan(rss, 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan ssBold = new StyleSpan(Typeface.BOLD);
        ss.setSpan(ssBold, 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_diictortr_detail;
    }

    /**
     * Passes null data to ListItem. Being protected, this constructor can only be used by
     * subclasses and by classes in this package.
     */
    protected TargetItem() {
        super(null);
    }
}
