/*
 * Binds one coupon record to a list row, with its status, usable term, minimum-amount rule and
 * validity or use date. The list framework calls getLayoutId and bindView. bindView registers the
 * item as the row's click listener and passes the row to bindCouponFields. That method looks up
 * the child views through the cached finder and fills them. It colours the row gray for expired or
 * used coupons and uses the normal colours with a highlighted amount for every other status.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.CouponInfo;

import java.util.HashMap;
import java.util.Map;

public class CouponItemAdapter extends ListItem<CouponInfo> {
	
	/**
	 * Status code to display label. Any code not in the map gets null from get, and that null is
	 * what the status view is given.
	 */
	private static final Map<String, String> statusLabels = new HashMap<String, String>();

	static {
		statusLabels.put("OVERDUE", "已过期");
		statusLabels.put("PENDING", "冻结中");
		statusLabels.put("USABLE", "可使用");
		statusLabels.put("USED", "已使用");
	}

	public CouponItemAdapter(CouponInfo t) {
		super(t);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_coupon_item;
	}

	@Override
	public void bindView(ListItem.ViewHolder holder, int position, Context context, Object item) {
		View view = holder.itemView;
		view.setOnClickListener(this);
		CouponInfo coupon = getData();
		bindCouponFields(context, view, coupon);
	}
	
	/**
	 * 绑定优惠券信息
	 */
	private static void bindCouponFields(Context context, View view, CouponInfo coupon) {
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.amount_view);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.state_view);
		TextView triggerValueView = (TextView) ViewFinder.findViewCached(view, R.id.condition_view);
		TextView limitAmtView = (TextView) ViewFinder.findViewCached(view, R.id.limit_amt);
		TextView dueTimeView = (TextView) ViewFinder.findViewCached(view, R.id.days_view);
		ImageView bkgView = (ImageView) ViewFinder.findViewCached(view, R.id.bkg);
		TextView timeRange = (TextView) ViewFinder.findViewCached(view, R.id.time_range);

		// Concatenating with an empty string makes the amount a String, so the CharSequence
		// overload of setText is chosen whatever numeric type getAmount returns.
		amountView.setText(coupon.getAmount() + "");
		statusView.setText(statusLabels.get(coupon.getStatus()));
		triggerValueView.setText(coupon.getTriggerValue());

		String source = coupon.getSource();

		// Term text rules: a range when upper > lower (upper 12, lower 3 gives "3个月~12个月…").
		// Otherwise a zero upper means no term restriction, and any other upper is shown as a
		// single month count. A non-empty source is put in front in every case.
		int upper = coupon.getDueTimeUpper();
		int lower = coupon.getDueTimeLower();
		String limit = "";
		if (TextUtils.isEmpty(source)) {
			if (upper > lower) {
				limit = lower + "个月~" + upper + "个月的项目可用";
			} else {
				if (upper == 0) {
					limit = "所有项目可用";
				} else {
					limit = upper + "个月的项目可用";
				}
			}
		} else {
			if (upper > lower) {
				limit = source + " " + lower + "个月~" + upper + "个月的项目可用";
			} else {
				if (upper == 0) {
					limit = source + "项目可用";
				} else {
					limit = source + " " + upper + "个月的项目可用";
				}
			}
		}
		dueTimeView.setText(limit);
		Resources resources = context.getResources();
		// getStatus must be non-null here, since equals is called on it directly.
		if (coupon.getStatus().equals("OVERDUE") || coupon.getStatus().equals("USED")) {
			bkgView.setImageResource(R.drawable.coupon_item_gray);
			triggerValueView.setTextColor(resources.getColor(R.color.color_common_gray));
			limitAmtView.setText("单笔出借满"+coupon.getLimitAmt() + "元可用");
			limitAmtView.setTextColor(resources.getColor(R.color.color_common_gray));
			dueTimeView.setTextColor(resources.getColor(R.color.color_common_gray));
			timeRange.setTextColor(resources.getColor(R.color.color_common_gray));
		} else {
			bkgView.setImageResource(R.drawable.coupon_item_normal);
			triggerValueView.setTextColor(resources.getColor(R.color.color_coupon_normal));
			limitAmtView.setTextColor(resources.getColor(R.color.color_coupon_normal));
			limitAmtView.setText(buildHighlightText("单笔出借满" + coupon.getLimitAmt() + "元可用", context));			
			dueTimeView.setTextColor(resources.getColor(R.color.color_coupon_normal));
			timeRange.setTextColor(resources.getColor(R.color.color_coupon_normal));
		}

		// A pending or used coupon with a non-zero use time shows that time. A use time of 0 falls
		// back to the same create-to-deadline window that every other status shows.
		if (coupon.getStatus().equals("PENDING") || coupon.getStatus().equals("USED")) {
			if (coupon.getUseTime() == 0) {
				timeRange.setText(DateUtils.formatDateDot(coupon.getCreateTime()) + "至" + DateUtils.formatDateDot(coupon.getDeadline())
						+ "有效");
			} else {
				timeRange.setText("使用时间：" + DateUtils.formatDateDot(coupon.getUseTime()));
			}
		} else {
			timeRange.setText(DateUtils.formatDateDot(coupon.getCreateTime()) + "至" + DateUtils.formatDateDot(coupon.getDeadline())
					+ "有效");
		}
	}

	/**
	 * Colours only the amount inside "单笔出借满<amount>元可用". Start 5 skips the five-character prefix,
	 * and end length-3 drops the three-character suffix. For an amount of 1000 the text has 12
	 * chars, so the span covers 5..9, which is "1000". SpanUtils is driven through static calls
	 * with no handle, so begin, set and finish are kept back-to-back.
	 */
	private static SpannableString buildHighlightText(String src, Context context) {
		SpanUtils.beginSpannable(src);
		Resources resources = context.getResources();
		SpanUtils.setSpanDefault(new ForegroundColorSpan(resources.getColor(R.color.color_accent)), 5, SpanUtils.getTextLength() - 3);
		return SpanUtils.finishSpannable();
	}
}
