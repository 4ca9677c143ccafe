/*
 * Fills one goods row of an order list from an OrderGoodsItem: time and status icon, a cover image
 * loaded through Glide, the title, price and count, then a status label or action buttons chosen
 * by goods class and status. When isLast is true it also fills the order summary footer. Clicks on
 * the row and on the shown controls go to this item, and every branch sets visibility explicitly
 * so a reused row does not keep state from an earlier order.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.list.ListItem;
import com.daldafen.list.ListItem.ViewHolder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.OrderGoodsItem;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.view.widget.mask.BlurTransformation;

public class OrderItemBinder extends ListItem<OrderGoodsItem> {

    /**
     * These image options are shared by every instance: a pic_holder placeholder and error image,
     * center crop, full disk caching and a BlurTransformation.
     */
    static RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.pic_holder)
            .error(R.drawable.pic_holder)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new BlurTransformation(10, 0));

    public OrderItemBinder(OrderGoodsItem item) {
        super(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_goods_order_item;
    }

    @Override
    public void bindView(ViewHolder vh, int position, Context context, Object payload) {
        View itemView = vh.itemView;
        itemView.setOnClickListener(this);
        bindItem(context, itemView, getData(), this);
    }

    /**
     * This method is static and reads all its state from its arguments. The listener is the binder
     * itself, which takes clicks from every control it wires up.
     */
    private static void bindItem(Context context, View itemView, OrderGoodsItem order, OrderItemBinder
            listener) {
        ConstraintLayout divider = ViewFinder.findViewCached(itemView, R.id.divider);
        TextView time = ViewFinder.findViewCached(itemView, R.id.time);
        TextView tvDeadline = ViewFinder.findViewCached(itemView, R.id.tv_deadline);
        ImageView ivOrderStatus = ViewFinder.findViewCached(itemView, R.id.iv_order_status);

        ConstraintLayout orderDetail = ViewFinder.findViewCached(itemView, R.id.order_detail);
        TextView tv_total_price = ViewFinder.findViewCached(itemView, R.id.tv_total_price);
        TextView tv_pay_cash = ViewFinder.findViewCached(itemView, R.id.tv_pay_cash);
        TextView tv_reduce = ViewFinder.findViewCached(itemView, R.id.tv_reduce);
        TextView tv_order_number = ViewFinder.findViewCached(itemView, R.id.tv_order_number);
        TextView tv_study_plan = ViewFinder.findViewCached(itemView, R.id.tv_study_plan);
        TextView tv_contact_customer = ViewFinder.findViewCached(itemView, R.id.tv_contact_customer);

        ImageView goodsCover = ViewFinder.findViewCached(itemView, R.id.goodsCover);
        TextView tvGoodsTitle = ViewFinder.findViewCached(itemView, R.id.tv_goods_title);
        TextView tvGoodsPrice = ViewFinder.findViewCached(itemView, R.id.tv_goods_price);
        TextView tvGoodsCount = ViewFinder.findViewCached(itemView, R.id.tv_goods_count);
        TextView tvLeftAction = ViewFinder.findViewCached(itemView, R.id.tv_left_action);
        TextView tvRightAction = ViewFinder.findViewCached(itemView, R.id.tv_right_action);
        TextView tvOrderStatus = ViewFinder.findViewCached(itemView, R.id.tv_order_status);
        // The label's original text colors are stored once in its own tag. The delivery branches
        // below can then restore them after an abandoned order on the same reused view has set the
        // label to favourite_bg.
        if (tvOrderStatus.getTag(R.id.tv_order_status) == null) {
            tvOrderStatus.setTag(R.id.tv_order_status, tvOrderStatus.getTextColors());
        }
        TextView tvGoodsStudyPlan = ViewFinder.findViewCached(itemView, R.id.tv_goods_study_plan);
        //商品金额扣除减免金额后不足0.01时隐藏
        if (Double.parseDouble(order.getAmount()) - order.getCashAmount() < 0.01) {
            tvDeadline.setVisibility(View.GONE);
        } else {
            tvDeadline.setVisibility(View.VISIBLE);
        }
        // A time of zero or less hides the divider and leaves the time text and status icon as
        // they were. A positive time shows the formatted date and wires the deadline link, and the
        // icon appears only when the order status is exactly FINISHED or ABANDONED.
        if (order.getTime() > 0) {
            divider.setVisibility(View.VISIBLE);
            time.setText(DateStrings.formatDateTime(order.getTime()));
            tvDeadline.setOnClickListener(listener);
            if (TextUtils.equals("FINISHED", order.getOrderStatus())) {
                ivOrderStatus.setVisibility(View.VISIBLE);
                ivOrderStatus.setImageResource(R.drawable.icon_status_finish);
            } else if (TextUtils.equals("ABANDONED", order.getOrderStatus())) {
                ivOrderStatus.setVisibility(View.VISIBLE);
                ivOrderStatus.setImageResource(R.drawable.icon_status_cancel);
            } else {
                ivOrderStatus.setVisibility(View.GONE);
            }
        } else {
            divider.setVisibility(View.GONE);
        }

        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(order.getGoodsPic());
        request.apply(imageOptions);
        request.into(goodsCover);
        // For online courses, the "-" at index 0 is replaced by an ImageSpan of icon_mark_app
        // aligned to the baseline, and the two spaces keep a gap before the name. The drawable's
        // top bound is set to 2 rather than 0.
        if (order.getFirstClassify().contains("ONLINE_COURSE")){
            SpannableString spannableString = new SpannableString("-  " + order.getGoodsName());
            Drawable d = context.getResources().getDrawable(R.drawable.icon_mark_app);
            d.setBounds(0, 2, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            tvGoodsTitle.setText(spannableString);
        }else
            tvGoodsTitle.setText(order.getGoodsName());
        tvGoodsPrice.setText("￥" + order.getAmount());
        tvGoodsCount.setText("共" + order.getGoodsNum() + "件");

        //以下是商品状态以及下面的按钮操作
        if (order.getFirstClassify().contains("ONLINE_COURSE")){
            tvOrderStatus.setVisibility(View.GONE);
            tvLeftAction.setVisibility(View.GONE);
            tvRightAction.setVisibility(View.GONE);
            tvGoodsStudyPlan.setVisibility(View.VISIBLE);
            tvGoodsStudyPlan.setOnClickListener(listener);
            if (order.getStatus().contains("ABANDONED")){
                tvLeftAction.setVisibility(View.GONE);
                tvGoodsStudyPlan.setVisibility(View.GONE);
                tvRightAction.setVisibility(View.GONE);
                tvGoodsStudyPlan.setVisibility(View.GONE);
                // Here status and orderStatus are separate fields: the cancelled label shows only
                // when status contains ABANDONED but orderStatus is not exactly ABANDONED.
                tvOrderStatus.setVisibility(TextUtils.equals("ABANDONED", order.getOrderStatus()) ? View.GONE : View.VISIBLE);
                tvOrderStatus.setText("已取消");
                tvOrderStatus.setTextColor(context.getResources().getColor(R.color.favourite_bg));
            }
        } else {
            tvGoodsStudyPlan.setVisibility(View.GONE);
            // Physical goods use an ordered ladder: abandoned first, then TO_BE_DELIVERED and
            // RECEIVED, each with a clickable label in the restored original color. Any other
            // state shows both action buttons instead.
            if (order.getStatus().contains("ABANDONED")) {
                tvLeftAction.setVisibility(View.GONE);
                tvRightAction.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(TextUtils.equals("ABANDONED", order.getOrderStatus()) ? View.GONE : View.VISIBLE);
                tvOrderStatus.setText("已取消");
                tvOrderStatus.setTextColor(context.getResources().getColor(R.color.favourite_bg));
            } else if (TextUtils.equals(order.getExpressStatus(), "TO_BE_DELIVERED")) {
                tvLeftAction.setVisibility(View.GONE);
                tvRightAction.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("待发货");
                tvOrderStatus.setTextColor((ColorStateList) tvOrderStatus.getTag(R.id.tv_order_status));
                tvOrderStatus.setOnClickListener(listener);
            } else if (TextUtils.equals(order.getExpressStatus(), "RECEIVED")) {
                tvLeftAction.setVisibility(View.GONE);
                tvRightAction.setVisibility(View.GONE);
                tvOrderStatus.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("已收货");
                tvOrderStatus.setTextColor((ColorStateList) tvOrderStatus.getTag(R.id.tv_order_status));
                tvOrderStatus.setOnClickListener(listener);
            } else {
                tvLeftAction.setVisibility(View.VISIBLE);
                tvRightAction.setVisibility(View.VISIBLE);
                tvOrderStatus.setVisibility(View.GONE);
                tvLeftAction.setOnClickListener(listener);
                tvRightAction.setOnClickListener(listener);
            }
        }

        // The footer shows the order total, the order amount minus the cash amount, and the cash
        // amount itself. For example, an order amount of "120.00" with a cash amount of 20 shows
        // 100 and 20 in the last two fields, in two-decimal format.
        if (order.isLast()) {
            orderDetail.setVisibility(View.VISIBLE);
            tv_total_price.setText("￥" + StringFormats.formatTwoDecimals(order.getOrderAmount()));
            tv_pay_cash.setText("￥" + StringFormats.formatTwoDecimalsGrouped(Double.parseDouble(order.getOrderAmount()) - order.getCashAmount()));
            tv_reduce.setText("￥" + StringFormats.formatTwoDecimalsGrouped(order.getCashAmount()));
            tv_order_number.setText("订单编号：" + order.getPayTransId());
            tv_study_plan.setOnClickListener(listener);
            if (order.isGoodsCourseFlag()){
                tv_study_plan.setVisibility(View.GONE);
            }else
                tv_study_plan.setVisibility(View.VISIBLE);
            tv_contact_customer.setOnClickListener(listener);
            // This runs after the status ladder, so an abandoned order hides the action buttons
            // even if the ladder's last branch had shown them.
            if (TextUtils.equals("ABANDONED", order.getOrderStatus())) {
                tvLeftAction.setVisibility(View.GONE);
                tvRightAction.setVisibility(View.GONE);
            }
        } else
            orderDetail.setVisibility(View.GONE);

        TextView tvTotalTitle = ViewFinder.findViewCached(itemView, R.id.tv_total_title);
        // Both colors are set on every bind, even when the footer is hidden, so a reused row never
        // keeps the inactive colors of an abandoned order.
        if (TextUtils.equals("ABANDONED", order.getOrderStatus())) {
            tvTotalTitle.setTextColor(context.getResources().getColor(R.color.inactiveText));
            tv_total_price.setTextColor(context.getResources().getColor(R.color.inactiveText));
        } else {
            tvTotalTitle.setTextColor(context.getResources().getColor(R.color.lightText));
            tv_total_price.setTextColor(context.getResources().getColor(R.color.primary));
        }
    }
}
