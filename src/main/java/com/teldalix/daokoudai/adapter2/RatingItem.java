/*
 * Binds one star-level risk scale into a row: a rating bar, the invested amount with its unit, and
 * that amount's percentage share.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.RiskScaleInfo;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;

public class RatingItem extends ListItem<RiskScaleInfo.StarLevelScale> {

    public RatingItem(RiskScaleInfo.StarLevelScale rating, int type) {
        super(rating);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_rating_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object obj) {
        View view = holder.itemView;

        view.setOnClickListener(this);

        RiskScaleInfo.StarLevelScale rating = getData();

        RatingBar ratingBar = ViewFinder.findView(view, R.id.ratingBar_day_remark);
        TextView amount_investment = ViewFinder.findView(view, R.id.amount_investment);
        TextView percentage = ViewFinder.findView(view, R.id.percentage);

        // riskLevel is parsed as a number and halved, so a level of 7 fills 3.5 stars.
        ratingBar.setRating((float) (Double.valueOf(rating.riskLevel) / 2));

        // Amounts above 100 are divided by 10000 and shown in 万元, so 250000 is formatted from 25;
        // amounts of 100 and below stay in 元.
        if (rating.amount > 100) {
            amount_investment.setText(StringUtils.formatMoneyFloor(rating.amount / 10000) + "(万元)");
        } else {
            amount_investment.setText(StringUtils.formatMoneyFloor(rating.amount) + "(元)");
        }
        percentage.setText(rating.amountScale + "%");
    }

}
