/*
 * Renders a coupon row in the item_coupon layout from a CouponInfo and picks a binder by reward
 * type: REWARD_INVEST_RETURN_BONUS goes to bindBonusItem, every other type to bindCouponItem. Both
 * binders look up the same views and swap a status label for a used checkbox by availability. They
 * also build the same applicability text from source and term bounds, show the validity window,
 * and gray out text for unavailable coupons. They differ in the headline (rate with a percent sign
 * versus amount with a currency unit), the icon for unavailable rows, and whether the threshold
 * line is shown. Styled text comes from SpanUtils' static begin, set and finish sequence.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.CouponInfo;
import com.teldalix.daokoudai.date.DateStrings;

public class CouponItem extends ListItem<CouponInfo> {

    public CouponItem(CouponInfo item) {
        super(item);
    }

    /**
     * TextUtils.equals is null-safe, so a missing reward type falls through to the plain coupon
     * binder.
     */
    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        CouponInfo info = getData();
        if (TextUtils.equals(info.getRewardType(), "REWARD_INVEST_RETURN_BONUS")) {
            bindBonusItem(context, view, info);
        } else {
            bindCouponItem(context, view, info);
        }
    }

    /**
     * Binds an interest-rate coupon whose headline is the rate with a half-size percent sign.
     */
    private static void bindCouponItem(Context context, View view, CouponInfo info) {
        ImageView iconView = (ImageView) ViewFinder.findViewCached(view, R.id.item_coupon_iv_icon);
        TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_status);
        CheckBox usedView = (CheckBox) ViewFinder.findViewCached(view, R.id.item_coupon_cb_used);

        TextView mainPart1View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_amount);
        TextView titleView = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);
        TextView subPart2View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part2);
        TextView subPart1View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part1);
        TextView subPart3View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_period);

        // One slot shows both states: available coupons show the status label, and unavailable
        // ones hide it and show a checkbox that is checked when the coupon was used.
        if (info.isAvailable()) {
            iconView.setImageResource(R.drawable.ic_list_coupon_gray);
            statusView.setVisibility(View.VISIBLE);
            usedView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(R.drawable.ic_list_coupon_interest);
            statusView.setVisibility(View.GONE);
            usedView.setVisibility(View.VISIBLE);
            usedView.setChecked(info.isUsed());
        }

        mainPart1View.setText(formatWithUnit(info.getRate() + "", "%"));
        titleView.setText(info.getTriggerValue());
        String source = info.getSource();
        int due1 = info.getDueTimeUpper();
        int due2 = info.getDueTimeLower();
        // due1 is the upper and due2 the lower bound in months. When upper exceeds lower the text
        // is a range, e.g. 12 and 3 give "3个月~12个月的项目可用". Otherwise an upper of 0 means every
        // project, and any other value is a single term, e.g. 6 gives "6个月的项目可用". A non-empty
        // source is put in front, followed by a space, except in the all-projects case, where it
        // is joined directly.
        subPart1View.setText(TextUtils.isEmpty(source) ?
                (due1 > due2 ? (due2 + "个月~" + due1 + "个月的项目可用") : (due1 == 0 ? "所有项目可用" : (due1 + "个月的项目可用"))) :
                (due1 > due2 ? (source + " " + due2 + "个月~" + due1 + "个月的项目可用") : (due1 == 0 ? (source + "项目可用") : source + " " + (due1 + "个月的项目可用"))));

        // Hidden for plain coupons. bindBonusItem sets it visible again, which matters because a
        // recycled view may come from either kind of row.
        subPart2View.setVisibility(View.GONE);
        // Validity window in parentheses, from creation time to deadline, both formatted by
        // DateStrings.formatDate.
        subPart3View.setText("(" + DateStrings.formatDate(info.getCreateTime())
                + "至" + DateStrings.formatDate(info.getDeadline()) + "有效)");

        Resources resources = context.getResources();
        // Only the secondary texts change color; the headline keeps its layout color in both
        // states.
        if (info.isAvailable()) {
            titleView.setTextColor(resources.getColor(R.color.text_dark));
            subPart1View.setTextColor(resources.getColor(R.color.text_dark));
            subPart2View.setTextColor(resources.getColor(R.color.text_dark));
            subPart3View.setTextColor(resources.getColor(R.color.text_dark));
        } else {
            titleView.setTextColor(resources.getColor(R.color.text_main_gray));
            subPart1View.setTextColor(resources.getColor(R.color.text_main_gray));
            subPart2View.setTextColor(resources.getColor(R.color.text_main_gray));
            subPart3View.setTextColor(resources.getColor(R.color.text_main_gray));
        }
    }

    /**
     * Mirrors bindCouponItem for a cash-back bonus. The headline is the amount with a half-size
     * currency unit, and the icon for unavailable rows is the bonus one.
     */
    private static void bindBonusItem(Context context, View view, CouponInfo info) {
            ImageView iconView = (ImageView) ViewFinder.findViewCached(view, R.id.item_coupon_iv_icon);
            TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_status);
            CheckBox usedView = (CheckBox) ViewFinder.findViewCached(view, R.id.item_coupon_cb_used);

            TextView mainPart1View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_amount);
            TextView titleView = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);
            TextView subPart2View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part2);
            TextView subPart1View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part1);
            TextView subPart3View = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_period);

            if (info.isAvailable()) {
                iconView.setImageResource(R.drawable.ic_list_coupon_gray);
                statusView.setVisibility(View.VISIBLE);
                usedView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(R.drawable.ic_list_coupon_bonus);
                statusView.setVisibility(View.GONE);
                usedView.setVisibility(View.VISIBLE);
                usedView.setChecked(info.isUsed());
            }

            mainPart1View.setText(formatWithUnit(info.getAmount() + "", "元"));
            titleView.setText(info.getTriggerValue());
            String source = info.getSource();
            int due1 = info.getDueTimeUpper();
            int due2 = info.getDueTimeLower();
            subPart1View.setText(TextUtils.isEmpty(source) ?
                    ((due1 > due2) ? (due2 + "个月~" + due1 + "个月的项目可用") : (due1 == 0 ? "所有项目可用" : (due1 + "个月的项目可用"))) :
                    ((due1 > due2) ? (source + " " + due2 + "个月~" + due1 + "个月的项目可用") : (due1 == 0 ? (source + "项目可用") : source + " " + (due1 + "个月的项目可用"))));

            // Set VISIBLE explicitly, since bindCouponItem may have hidden this view on a recycled
            // row.
            subPart2View.setVisibility(View.VISIBLE);
            // The fixed prefix and suffix around the limit amount must keep the lengths that
            // formatBonusText's offsets assume.
            subPart2View.setText(formatBonusText("单笔出借满" + info.getLimitAmt() + "可返现至账户", context));
            subPart3View.setText("(" + DateStrings.formatDate(info.getCreateTime())
                    + "至" + DateStrings.formatDate(info.getDeadline()) + "有效)");

            Resources resources = context.getResources();
            if (info.isAvailable()) {
                titleView.setTextColor(resources.getColor(R.color.text_dark));
                subPart1View.setTextColor(resources.getColor(R.color.text_dark));
                subPart2View.setTextColor(resources.getColor(R.color.text_dark));
                subPart3View.setTextColor(resources.getColor(R.color.text_dark));
            } else {
                titleView.setTextColor(resources.getColor(R.color.text_main_gray));
                subPart1View.setTextColor(resources.getColor(R.color.text_main_gray));
                subPart2View.setTextColor(resources.getColor(R.color.text_main_gray));
                subPart3View.setTextColor(resources.getColor(R.color.text_main_gray));
            }
    }

    /**
     * Shrinks only the last character to half size, so the unit must be exactly one character; "8"
     * plus "%" has length 2 and the span covers 1 to 2. Each begin and finish pair must complete
     * before another SpanUtils sequence starts.
     */
    private static SpannableString formatWithUnit(String value, String unit) {
        SpanUtils.beginSpannable(value + unit);
        SpanUtils.setRelativeSize(0.5f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        return SpanUtils.finishSpannable();
    }

    /**
     * Colors from index 5 up to six characters before the end, which is the text between the
     * five-character prefix 单笔出借满 and the six-character suffix 可返现至账户. With a limit of 100, only
     * "100" is colored.
     */
    private static SpannableString formatBonusText(String value, Context context) {
        SpanUtils.beginSpannable(value);
        SpanUtils.setSpanDefault(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bonus)),
                5, SpanUtils.getTextLength() - 6);
        return SpanUtils.finishSpannable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon;
    }

}
