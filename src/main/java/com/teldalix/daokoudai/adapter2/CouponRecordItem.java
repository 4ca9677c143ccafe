/*
 * Renders a coupon history row in the item_coupon_record layout, reading the Coupon bean's public
 * fields directly. bindRecordItem shows the rate next to a separate percent-unit view, plus the
 * name and the applicability text built from source and term bounds. It then applies gray or
 * normal colors by status, shows either the use date or the validity window, and maps the status
 * code to a label.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.Coupon;

public class CouponRecordItem extends ListItem<Coupon> {

    public CouponRecordItem(Coupon item) {
        super(item);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        Coupon coupon = getData();

        bindRecordItem(context, view, coupon);
    }

    private static void bindRecordItem(Context context, View view, Coupon coupon) {
        TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_amount);
        TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_status);
        TextView usageView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part2);
        ImageView imageView = (ImageView) ViewFinder.findViewCached(view, R.id.item_coupon_iv_icon);
        TextView amountUnitView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_amount_unit);
        TextView nameView = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);
        TextView infoView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part1);
        // This layout hides sub_part1; the applicability text goes into sub_part2 instead.
        infoView.setVisibility(View.GONE);
        amountUnitView.setText("%");
        nameView.setText(coupon.name);
        amountView.setText(coupon.rate + "");
        TextView periodView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_period);

        // Same rule as in the coupon list, but with long bounds and a shorter suffix: upper 12 and
        // lower 3 give "3个月~12个月项目可用", and upper 0 with no source gives "所有项目可用".
        String source = coupon.source;
        long due1 = coupon.dueTimeUpper;
        long due2 = coupon.dueTimeLower;
        usageView.setText(TextUtils.isEmpty(source) ?
                (due1 > due2 ? (due2 + "个月~" + due1 + "个月项目可用") : (due1 == 0 ? "所有项目可用" : (due1 + "个月项目可用"))) :
                (due1 > due2 ? (source + " " + due2 + "个月~" + due1 + "个月项目可用") : (due1 == 0 ? (source + "项目可用") : source + " " + (due1 + "个月项目可用"))));

        Resources res = context.getResources();
        // Only OVERDUE and USED are grayed; PENDING, USABLE and any other code use the normal
        // colors. A null status throws NullPointerException here.
        if (coupon.status.equals("OVERDUE") || coupon.status.equals("USED")) {
            imageView.setImageResource(R.drawable.ic_list_coupon_gray);
            nameView.setTextColor(res.getColor(R.color.text_main_gray_2));
            usageView.setTextColor(res.getColor(R.color.text_main_gray_2));
            infoView.setTextColor(res.getColor(R.color.text_main_gray_2));
            periodView.setTextColor(res.getColor(R.color.text_main_gray_2));
        } else {
            imageView.setImageResource(R.drawable.ic_list_coupon_interest);
            nameView.setTextColor(res.getColor(R.color.text_main));
            usageView.setTextColor(res.getColor(R.color.text_main));
            infoView.setTextColor(res.getColor(R.color.text_main));
            periodView.setTextColor(res.getColor(R.color.text_main));
        }

        // A positive useTime shows the use date in place of the validity window; zero or a
        // negative value falls back to creation time and deadline.
        if (coupon.useTime > 0) {
            periodView.setText("使用时间：" + DateUtils.formatDateDot(coupon.useTime));
        } else {
            periodView.setText(DateUtils.formatDateDot(coupon.createTime) + "至" + DateUtils.formatDateDot(coupon.deadline) + "有效");
        }

        // Codes other than PENDING, USED and USABLE all fall into the final branch and get the
        // expired label.
        if (coupon.status.equals("PENDING")) {
            statusView.setText("冻结中");
        } else if (coupon.status.equals("USED")) {
            statusView.setText("已使用");
        } else if (coupon.status.equals("USABLE")) {
            statusView.setText("未使用");
        } else {
            statusView.setText("已过期");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_record;
    }
}
