/*
 * Renders a coupon row in the item_cash_coupon layout from a CouponInfo. bindView sets the title
 * and the selection look, then bindCouponDetail fills the amount, status label, name, spend
 * threshold and validity period, and colors the row by status. Status codes become display text
 * through the static statusNames table. The selected flag is instance state shared by bindView and
 * toggleSelected, so a recycled row redraws its selection from the flag rather than from the old
 * view. Only USABLE coupons can be toggled.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.CouponInfo;

import java.util.HashMap;
import java.util.Map;

public class CashCouponItem extends ListItem<CouponInfo> {

    /**
     * Status code to display label; a code missing from the map gives null, which TextView.setText
     * shows as empty text.
     */
    private static final Map<String, String> statusNames = new HashMap<>();
    /**
     * Reward type code to display name, filled once in the static block below.
     */
    private static final Map<String, String> typeNames = new HashMap<>();
    static {
        statusNames.put("OVERDUE", "已过期");
        statusNames.put("PENDING", "冻结中");
        statusNames.put("USABLE", "可使用");
        statusNames.put("USED", "已使用");

        typeNames.put("REGISTERED", "会员注册奖励");
        typeNames.put("VERIFIED", "实名认证奖励");
        typeNames.put("INVESTED", "会员出借奖励");
        typeNames.put("EXCHANGE", "兑换码奖励");
        typeNames.put("INVITE_REGISTERED", "受邀注册奖励");
        typeNames.put("REHULU_INVEST", "热葫芦出借奖励");
        typeNames.put("FIRST", "先拔头筹");
        typeNames.put("LAST", "功德圆满");
        typeNames.put("WAKEUPUSER", "唤醒用户");
        typeNames.put("ONE_IN_A_MILLION", "万里挑一");
    }

    /**
     * User's pick for this coupon; it outlives view recycling because bindView reapplies it on
     * every bind.
     */
    private boolean selected;
    /**
     * Picks which of the two title strings bindView shows.
     */
    private boolean interestCoupon;

    /**
     * Passes null as the item data; bindView and toggleSelected both dereference getData(), so
     * they need non-null data by the time they run.
     */
    protected CashCouponItem() {
        super(null);
    }

    /**
     * Prefixes the currency sign and shrinks only index 0 to 1, which is the sign, to half size;
     * 50 gives "￥50" with only "￥" smaller.
     */
    private static SpannableString formatYuanAmount(int amount) {
        SpannableString text = new SpannableString("￥" + amount);
        text.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Title and selection are applied first. bindCouponDetail runs last, so for USABLE, USED and
     * OVERDUE coupons its status background replaces the green background set here.
     */
    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        CouponInfo info = getData();
        TextView titleView = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);

        if (interestCoupon) {
            titleView.setText("加息券");
        } else {
            titleView.setText("现金券");

        }

        // INVISIBLE rather than GONE keeps the check icon's space, so the row layout does not
        // shift when selection changes.
        ImageView selectedView = (ImageView) ViewFinder.findViewCached(view, R.id.item_cash_coupon_iv_selected);
        if (selected) {
            view.setBackgroundResource(R.drawable.order_cash_coupon_green_bg);
            view.setSelected(true);
            selectedView.setVisibility(View.VISIBLE);
        } else {
            view.setSelected(false);
            selectedView.setVisibility(View.INVISIBLE);
        }
        bindCouponDetail(context, view, info);
    }

    /**
     * Colors follow status: USABLE gets the green background with highlighted amount, and USED and
     * OVERDUE get gray variants. Any other code, such as PENDING, leaves background and colors
     * untouched. equals is called on getStatus(), so a null status throws NullPointerException.
     */
    private static void bindCouponDetail(Context context, View view, CouponInfo info) {
        TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_cash_coupon_tv_amount);
        TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_status);
        ViewFinder.findViewCached(view, R.id.item_coupon_tv_type);
        TextView nameView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_name);
        TextView infoView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_sub_part2);
        TextView periodView = (TextView) ViewFinder.findViewCached(view, R.id.item_coupon_tv_period);

        amountView.setText(formatYuanAmount(info.getAmount()));
        statusView.setText(statusNames.get(info.getStatus()));
        // Whole amount plus the cash-coupon suffix, e.g. 20 gives "20元现金券".
        nameView.setText(info.getAmount() + "元现金券");
        infoView.setText("单笔出借满" + info.getLimitAmt() + "元返现");
        // Creation time and deadline, each formatted with DateUtils.formatDateDot and joined by
        // "~".
        periodView.setText(DateUtils.formatDateDot(info.getCreateTime()) + "~" + DateUtils.formatDateDot(info.getDeadline()));

        Resources resources = context.getResources();
        if (info.getStatus().equals("USABLE")) {
            view.setBackgroundResource(R.drawable.order_cash_coupon_green_bg);
            amountView.setTextColor(resources.getColor(R.color.text_cash_coupon));
            nameView.setTextColor(resources.getColor(R.color.text_main_gray));
            infoView.setTextColor(resources.getColor(R.color.text_main_gray));
        } else if (info.getStatus().equals("USED")) {
            view.setBackgroundResource(R.drawable.bg_order_coupon_gray);
            amountView.setTextColor(resources.getColor(R.color.text_desc));
            nameView.setTextColor(resources.getColor(R.color.text_dark));
            infoView.setTextColor(resources.getColor(R.color.text_dark));
        } else if (info.getStatus().equals("OVERDUE")) {
            view.setBackgroundResource(R.drawable.bg_order_coupon_gray_2);
            amountView.setTextColor(resources.getColor(R.color.text_gray_light));
            nameView.setTextColor(resources.getColor(R.color.text_dark));
            infoView.setTextColor(resources.getColor(R.color.text_dark));
        }
    }

    /**
     * Returns at once unless the status is USABLE; TextUtils.equals also accepts a null status
     * here. It updates both the flag and the given view, so the change shows now and survives the
     * next bindView. The view must be this row's item view, since the check icon is looked up
     * inside it.
     */
    public void toggleSelected(View view) {
        if (!TextUtils.equals(getData().getStatus(), "USABLE")) {
            return;
        }
        ImageView selectedView = (ImageView) ViewFinder.findViewCached(view, R.id.item_cash_coupon_iv_selected);
        if (selected) {
            selected = false;
            view.setSelected(false);
            selectedView.setVisibility(View.INVISIBLE);
        } else {
            selected = true;
            view.setSelected(true);
            selectedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cash_coupon;
    }
}
