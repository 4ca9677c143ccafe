/*
 * Binds one rating change of an enterprise: a colored label saying how the level moved, the new
 * level drawn as stars, the time of the change, and an optional reason.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseRate;

public class EnterpriseRateItem extends ListItem<EnterpriseRate> {

    public EnterpriseRateItem(EnterpriseRate enterpriseRate) {
        super(enterpriseRate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_enterprise_rate;
    }

    @Override
    public void bindView(ViewHolder h, int position, Context context, Object payload) {
        View v = h.itemView;
        EnterpriseRate rate = getData();

        TextView level = (TextView) ViewFinder.findViewCached(v, R.id.textView_title);
        RatingBar star = (RatingBar) ViewFinder.findViewCached(v, R.id.ratingBar_star);
        TextView reason = (TextView) ViewFinder.findViewCached(v, R.id.textView_reason);
        TextView time = (TextView) ViewFinder.findViewCached(v, R.id.textView_time);

        // Adjust star
        String adjust;
        // A previous level of 0 marks the first rating, shown in green. Otherwise a rise is red
        // and anything else is blue, including an unchanged level.
        if (rate.getPreviousLevel() == 0) { // 等级由0改为其他等级表示初始等级
            level.setTextColor(context.getResources().getColor(R.color.green_dk));
            adjust = "初始评级";
        } else if (rate.getPreviousLevel() < rate.getCurrentLevel()) {
            level.setTextColor(context.getResources().getColor(R.color.red_dk));
            adjust = "上调至";
        } else {
            level.setTextColor(context.getResources().getColor(R.color.blue));
            adjust = "下调至";
        }
        level.setText(adjust);
        // Levels are halved into stars, and the float cast keeps halves: level 7 gives 3.5 stars,
        // not 3.
        star.setRating(((float) rate.getCurrentLevel()) / 2);

        // Time
        time.setText(DateStrings.formatDate(rate.getTime()));

        // Reason
        if (TextUtils.isEmpty(rate.getAdjustReason())) {
            // A null or empty reason hides the view. The else branch shows it again, which a
            // reused row needs if it was hidden before.
            reason.setVisibility(View.GONE);
        } else {
            reason.setVisibility(View.VISIBLE);
            reason.setText(rate.getAdjustReason());
        }
    }

}
