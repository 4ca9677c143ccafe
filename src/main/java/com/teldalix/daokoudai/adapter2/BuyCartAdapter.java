/*
 * Binds one goods record into a purchase list row using one of two layouts, chosen by mode. One is
 * a read-only row with picture, badges, price and stock; the other is an editable cart row that
 * adds a checkbox, an off-shelf state and an amount field. bindView picks the path on each bind,
 * and in the editable path a non-null payload skips everything except rewriting the amount. Each
 * editable bind keeps its TextWatcher in the EditText tag, so the next bind and onViewRecycled can
 * detach it. Amount edits are written back into the bound GoodsInfo and reported to the hosting
 * activity.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.GoodsInfo;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.AttornBuyCartActivity;
import com.teldalix.daokoudai.view.widget.mask.BlurTransformation;

/**
 * 购买中心adapter.
 */

public class BuyCartAdapter extends ListItem<GoodsInfo> {
    //图片占位设置
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_placeholder_img)
            .error(R.drawable.ic_placeholder_img)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new BlurTransformation(20, 0));
    //0：普通展示样式，其他：购物车可编辑样式
    private int mode;

    /**
     * Wraps a single GoodsInfo; mode starts at 0, so the row renders read-only until setMode is
     * called with another value.
     */
    public BuyCartAdapter(GoodsInfo t) {
        super(t);
    }

    /**
     * Only read in bindView, so a change shows on the row's next bind and not at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Detaches the watcher kept in the amount field's tag, so a recycled row stops writing typed
     * amounts into the GoodsInfo it showed before.
     */
    @Override
    protected void onViewRecycled(ViewHolder viewHolder) {
        EditText editText = (EditText) ViewFinder.findView(viewHolder.itemView, R.id.et_amount);
        if (editText.getTag() != null) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
    }

    /**
     * The click and long-click listeners are this item itself. data is the partial-refresh
     * payload: it is ignored in read-only mode and taken as a Long amount in editable mode.
     */
    @Override
    public void bindView(ViewHolder holder, final int position, Context context, Object data) {
        View view = holder.itemView;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        final GoodsInfo info = getData();
        if (mode == 0) {
            bindItem(context, view, info, this);
        } else {
            bindEditableItem(context, view, info, this,data,position);
        }
    }


    /**
     * Fills the read-only row; the picture and the question icon forward their clicks to the item,
     * and each badge is shown or set GONE on every bind so a reused view keeps no stale badge.
     */
    private void bindItem(Context context, View view, GoodsInfo info, BuyCartAdapter adapter) {
        ImageView ivImg = (ImageView) ViewFinder.findViewCached(view, R.id.iv_img);
        ImageView ivOnlineCoursesTag = (ImageView) ViewFinder.findViewCached(view, R.id.iv_online_courses_tag);
        TextView tvTitle = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);
        TextView tvPrice = (TextView) ViewFinder.findViewCached(view, R.id.tv_price);
        TextView tvStock = (TextView) ViewFinder.findViewCached(view, R.id.tv_stock);
        ImageView ivQuestion = (ImageView) ViewFinder.findViewCached(view, R.id.iv_question);
        TextView ivTitleSign = (TextView) ViewFinder.findViewCached(view, R.id.iv_title_sign);
        ivImg.setOnClickListener(adapter);
        ivQuestion.setOnClickListener(adapter);

        // Only the first picture is loaded. When the list is null or empty, the placeholder is
        // shown.
        if (info.getPictures() != null && info.getPictures().size() > 0) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(info.getPictures().get(0).getPicture());
            requestBuilder.apply(requestOptions);
            requestBuilder.into(ivImg);
        } else {
            Glide.with(context).clear(ivImg);
            ivImg.setImageResource(R.drawable.ic_placeholder_img);
        }
        if (info.isNew()) {
            ivTitleSign.setVisibility(View.VISIBLE);
        } else {
            ivTitleSign.setVisibility(View.GONE);
        }
        // The course badge shows only when the first classify is exactly "ONLINE_COURSE"; a null
        // classify hides it.
        if (TextUtils.equals(info.getFirstClassify(), "ONLINE_COURSE")) {
            ivOnlineCoursesTag.setVisibility(View.VISIBLE);
        } else {
            ivOnlineCoursesTag.setVisibility(View.GONE);
        }

        tvTitle.setText(info.getName());

        // Span offsets depend on the price length. For price "120", "￥" (0..1) is shrunk to 0.8,
        // "120" (1..4) is bold, and everything from index 4 (the line break and the note) is red
        // and shrunk to 0.8.
        if (TextUtils.equals(info.getExchangeWay(),"CASH")){
            SpanUtils.beginSpannable("￥" + info.getPrice() + "\n(仅支持现金支付)");
            SpanUtils.setRelativeSize(0.8f, 0,1);
            SpanUtils.setStyleSpan(Typeface.BOLD, 1 , info.getPrice().length() + 1);
            SpanUtils.setForegroundColor(context.getResources().getColor(R.color.c_ff3e4e),info.getPrice().length() + 1 , SpanUtils.getTextLength());
            SpanUtils.setRelativeSize(0.8f,info.getPrice().length() + 1,SpanUtils.getTextLength());
        }else if (TextUtils.equals(info.getExchangeWay(),"ALL") && !TextUtils.equals(info.getCash(),"0")){
            SpanUtils.beginSpannable("￥" + info.getPrice()+ "\n(每件需至少支付现金￥"+info.getCash()+")");
            SpanUtils.setRelativeSize(0.8f, 0,1);
            SpanUtils.setStyleSpan(Typeface.BOLD, 1 , info.getPrice().length() + 1);
            SpanUtils.setForegroundColor(context.getResources().getColor(R.color.c_ff3e4e),info.getPrice().length() + 1 , SpanUtils.getTextLength());
            SpanUtils.setRelativeSize(0.8f,info.getPrice().length() + 1,SpanUtils.getTextLength());
            }else {
            // Plain case: the bold span runs from index 1 to the end, so it covers the whole
            // price.
            SpanUtils.beginSpannable("￥" + info.getPrice());
            SpanUtils.setRelativeSize(0.8f, 0, 1);
            SpanUtils.setStyleSpan(Typeface.BOLD, 1, SpanUtils.getTextLength());
        }
        // The SpanUtils calls pass no builder object, so each span applies to the text of the
        // latest beginSpannable; nothing may begin another spannable before finishSpannable
        // returns the result.
        tvPrice.setText(SpanUtils.finishSpannable());
        // The stock line shows the remaining count whatever the amount chosen.
        tvStock.setText("剩余" + info.getCurrentStock() + "件");
    }

    /**
     * Fills the cart row. With a payload it only rewrites the amount; otherwise it rebinds
     * everything and installs a fresh amount watcher for on-shelf goods.
     */
    private void bindEditableItem(Context context, View view, GoodsInfo item, BuyCartAdapter adapter,Object data,int position) {
        //商品选择框
        CheckBox checkBox = (CheckBox) ViewFinder.findView(view, R.id.checkbox);
        //商品图片
        ImageView ivImg = (ImageView) ViewFinder.findView(view, R.id.iv_img);
        //商品线上课程标签
        ImageView ivOnlineCoursesTag = (ImageView) ViewFinder.findViewCached(view, R.id.iv_online_courses_tag);
        //商品是否下架标签
        ImageView ivOffShelfTag = (ImageView) ViewFinder.findView(view, R.id.iv_off_shelf_tag);
        //商品名称
        TextView tvTitle = (TextView) ViewFinder.findView(view, R.id.tv_title);
        //商品价格
        TextView tvPrice = (TextView) ViewFinder.findView(view, R.id.tv_price);
        //商品最大购买数量（剩余件数）
        TextView tvStock = (TextView) ViewFinder.findView(view, R.id.tv_stock);
        ImageView ivQuestion = (ImageView) ViewFinder.findView(view, R.id.iv_question);
        //商品具体购买数量
        EditText etAmount = (EditText) ViewFinder.findView(view, R.id.et_amount);
        ImageView ivMinus = (ImageView) ViewFinder.findView(view, R.id.iv_minus);
        //局部刷新：只更新购买数量
        if (data != null) {
            // Payload path: listeners, picture, price and checkbox keep their state from the last
            // full bind. The watcher from that bind is still attached, so this setText passes
            // through it.
            etAmount.setText(((Long) data).longValue() + "");
            return;
        }
        // The checkbox is visible in every row in this mode, including off-shelf ones, which get a
        // disabled drawable instead.
        checkBox.setVisibility(View.VISIBLE);
        ivImg.setOnClickListener(adapter);
        checkBox.setOnClickListener(adapter);
        ivQuestion.setOnClickListener(adapter);
        ivMinus.setOnClickListener(adapter);
        if (item.getPictures() != null && item.getPictures().size() > 0) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(item.getPictures().get(0).getPicture());
            requestBuilder.apply(requestOptions);
            requestBuilder.into(ivImg);
        } else {
            Glide.with(context).clear(ivImg);
            ivImg.setImageResource(R.drawable.ic_placeholder_img);
        }
        //商品名称赋值
        tvTitle.setText(item.getName());

        //商品是否显示在线课程标签逻辑判断
        if (TextUtils.equals(item.getFirstClassify(), "ONLINE_COURSE")) {
            ivOnlineCoursesTag.setVisibility(View.VISIBLE);
        } else {
            ivOnlineCoursesTag.setVisibility(View.GONE);
        }

        // Off-shelf rows hide the amount field, minus button and price, use the disabled checkbox
        // and grey help icon, and show an off-shelf text in place of the stock count.
        if (item.isOffShelf()) {
            ivOffShelfTag.setVisibility(View.VISIBLE);
            checkBox.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.checkbox_disable_selector), null, null, null);
            checkBox.setCompoundDrawablePadding(DialogUtils.dp2px(context, 0));
            etAmount.setVisibility(View.GONE);
            ivMinus.setVisibility(View.GONE);
            ivQuestion.setImageResource(R.drawable.ic_tips_help_disable);
            tvPrice.setVisibility(View.GONE);
            tvStock.setText("已下架");
        } else {
            ivOffShelfTag.setVisibility(View.GONE);
            checkBox.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.checkbox_selector), null, null, null);
            checkBox.setCompoundDrawablePadding(DialogUtils.dp2px(context, 0));
            etAmount.setVisibility(View.VISIBLE);
            ivMinus.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            // The help icon turns red once the chosen amount reaches the remaining stock. With
            // stock 5, num 4 gives the normal icon and num 5 the red one.
            if (item.getCurrentStock() > item.getNum()) {
                ivQuestion.setImageResource(R.drawable.ic_tips_help);
            } else {
                ivQuestion.setImageResource(R.drawable.ic_tips_help_red);
            }
            // Same price-span layout and offsets as the read-only row.
            if (TextUtils.equals(item.getExchangeWay(),"CASH")){
                SpanUtils.beginSpannable("￥" + item.getPrice() + "\n(仅支持现金支付)");
                SpanUtils.setRelativeSize(0.8f, 0,1);
                SpanUtils.setStyleSpan(Typeface.BOLD, 1 , item.getPrice().length() + 1);
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.c_ff3e4e),item.getPrice().length() + 1 , SpanUtils.getTextLength());
                SpanUtils.setRelativeSize(0.8f,item.getPrice().length() + 1,SpanUtils.getTextLength());
            }else if (TextUtils.equals(item.getExchangeWay(),"ALL") && !TextUtils.equals(item.getCash(),"0")){
                SpanUtils.beginSpannable("￥" + item.getPrice()+ "\n(每件需至少支付现金￥"+item.getCash()+")");
                SpanUtils.setRelativeSize(0.8f, 0,1);
                SpanUtils.setStyleSpan(Typeface.BOLD, 1 , item.getPrice().length() + 1);
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.c_ff3e4e),item.getPrice().length() + 1 , SpanUtils.getTextLength());
                SpanUtils.setRelativeSize(0.8f,item.getPrice().length() + 1,SpanUtils.getTextLength());
            }else {
                SpanUtils.beginSpannable("￥" + item.getPrice());
                SpanUtils.setRelativeSize(0.8f, 0, 1);
                SpanUtils.setStyleSpan(Typeface.BOLD, 1, SpanUtils.getTextLength());
            }
            tvPrice.setText(SpanUtils.finishSpannable());
            tvStock.setText("剩余" + item.getCurrentStock() + "件");
            // Set before the new watcher is added, so this text does not reach the new watcher.
            etAmount.setText(item.getNum() + "");

            // Removing the previous watcher first keeps at most one watcher on the field, and the
            // tag always refers to the one added last.
            if (etAmount.getTag() != null) {
                TextWatcher tag = (TextWatcher) etAmount.getTag();
                etAmount.removeTextChangedListener(tag);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text and values of 0 or less are ignored, so clearing the field or
                    // typing 0 leaves the stored num unchanged.
                    if (TextUtils.isEmpty(s.toString())) {
                        return;
                    }
                    if (Long.valueOf(s.toString()) <= 0) {
                        return;
                    }
                    // position is captured at bind time; if the item now reports a different
                    // position, the edit is dropped rather than written to the wrong entry.
                    if (position != adapter.getPosition()) {
                        return;
                    }
                    // Writes the amount into the bound GoodsInfo and tells the host which row
                    // changed. The context must be an AttornBuyCartActivity, or the cast throws
                    // ClassCastException.
                    adapter.getData().setNum(Long.valueOf(s.toString()));
                    ((AttornBuyCartActivity) context).setSelectedPosition(adapter.getPosition());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // Stored in the tag so that the next bind and onViewRecycled can find and remove this
            // exact watcher.
            etAmount.setTag(watcher);
            etAmount.addTextChangedListener(watcher);
        }
        // Runs for both on-shelf and off-shelf rows, so the checkbox always reflects the item's
        // checked flag after a full bind.
        checkBox.setChecked(item.isChecked());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_purchase_goods;
    }
}
