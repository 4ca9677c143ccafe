/*
 * Binds one InvestScaleItem to an item_rank_list row. The row shows the enterprise logo loaded
 * over the network with a fallback drawable, the enterprise name, its invest scale as a percent
 * with a progress bar, and its invest amount either as is or in units of ten thousand. Both the
 * row and the icon use the item as click listener. The first row gets a gold background when its
 * enterprise id matches the current user id.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.model.InvestScaleInfo;

public class RankItem extends ListItem<InvestScaleInfo.InvestScaleItem> {
    /**
     * Compared as a string with the item's enterprise id to decide the gold highlight.
     */
    private final long currentUserId;

    public RankItem(InvestScaleInfo.InvestScaleItem investScaleItem, long currentUserId) {
        super(investScaleItem);
        this.currentUserId = currentUserId;
    }

    @Override public void bindView(ViewHolder holder, int position, Context context, Object data) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(this);

        InvestScaleInfo.InvestScaleItem item = getData();

        NetworkImageView iconImg = (NetworkImageView) ViewFinder.get(itemView, R.id.icon);
        iconImg.setOnClickListener(this);
        TextView title = (TextView) ViewFinder.get(itemView, R.id.title);
        TextView tvProgress = (TextView) ViewFinder.get(itemView, R.id.tvProgress);
        TextView tvInvest = (TextView) ViewFinder.get(itemView, R.id.tvInvest);
        ProgressBar progressBar = (ProgressBar) ViewFinder.get(itemView, R.id.progress);

        NetworkImageLoader.loadImage(iconImg, item.logo, R.drawable.xiaojiaochuancopy);
        title.setText(item.enterpriseName);
        tvProgress.setText(item.investScale + "%");
        // Amounts above 100 are divided by 10000 and shown with the ten-thousand unit, so 250000
        // becomes 25; other amounts are shown as is.
        if (item.investAmt > 100) {
            double finalValue = item.investAmt / 10000;
            tvInvest.setText("(" + StringUtils.formatMoneyFloor(finalValue) + "万元)");
        } else {
            tvInvest.setText("(" + StringUtils.formatMoneyFloor(item.investAmt) + "元)");
        }
        int progress = (int) (item.investScale * 100);
        progressBar.setProgress(progress);

        // The selector is set first on every bind, so a reused row that was gold is reset before
        // the highlight check.
        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_bg_selector));
        String id = item.enterpriseId;
        // An empty enterprise id is compared as "0".
        if (TextUtils.isEmpty(id)) id = "0";
        // highlight the first row when it belongs to the current user
        if (position == 0 && TextUtils.equals(String.valueOf(currentUserId), id)) {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_gold));

        }

    }

    @Override public int getLayoutId() {
        return R.layout.item_rank_list;
    }

}
