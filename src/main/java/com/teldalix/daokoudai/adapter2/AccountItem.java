/*
 * Binds one EnterpriseInfo record into a list row showing the enterprise name, a formatted
 * recommendation time, a colored contact line for the follower, and an icon for the record's
 * stage. bindView reads the record through getData(), looks up the row's views with ViewFinder and
 * fills them. getLayoutId names the layout used for this row, and the item registers itself as the
 * row's click listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.account.EnterpriseInfo;

public class AccountItem extends ListItem<EnterpriseInfo> {

    public AccountItem(EnterpriseInfo homeEntry) {
        super(homeEntry);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payloads) {
        final View convertView = viewHolder.itemView;
        // Registered on every bind because a recycled row may still carry the listener of the item
        // it showed before.
        convertView.setOnClickListener(this);
        EnterpriseInfo homeEntry = getData();

        TextView companyNameView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_account_item);
        TextView companyTime = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_account_time);
        TextView companyPost = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_account_post);
        companyNameView.setText(homeEntry.getEnterpriseName());
        companyTime.setText("推荐时间\t\t" + DateStrings.formatDateTime(homeEntry.getRecommendTime()));
        // The fixed title is seven characters long, so start index 7 is the first tab, and the
        // tab, follower name, second tab and mobile all take the color. SpanUtils is used in this
        // order: beginSpannable sets the text, setForegroundColor colors a range ending at
        // getTextLength(), and finishSpannable returns the result.
        SpanUtils.beginSpannable("星辰金客户经理\t" + homeEntry.getFollowerName() + "\t" + homeEntry.getFollowerMobile());
        // Color everything after the fixed title prefix
        SpanUtils.setForegroundColor(ContextCompat.getColor(context, R.color.account_manager_contact), 7, SpanUtils.getTextLength());
        companyPost.setText(SpanUtils.finishSpannable());

        ImageView iconView = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_home_entry_item);
        // Stage and status together pick the icon. HANDLING picks each stage's in-progress image,
        // and ONLINE also has its own PASS image. Any other status gets that stage's fail image,
        // so stage JUDGE with status PASS shows recommend_deal_fail. A stage outside the four
        // cases sets no image, so the row keeps whatever it showed before. A switch on a null
        // stage throws NullPointerException.
        switch (homeEntry.getStage()) {
            case "RECEIVE":
                if (TextUtils.equals(homeEntry.getStatus(), "HANDLING")) {
                    iconView.setImageResource(R.drawable.recommend_receive_handling);
                } else {
                    iconView.setImageResource(R.drawable.recommend_receive_fail);
                }
                break;
            case "RESEARCH":
                if (TextUtils.equals(homeEntry.getStatus(), "HANDLING")) {
                    iconView.setImageResource(R.drawable.recommend_investigate_handling);
                } else {
                    iconView.setImageResource(R.drawable.recommend_investigate_fail);
                }
                break;
            case "JUDGE":
                if (TextUtils.equals(homeEntry.getStatus(), "HANDLING")) {
                    iconView.setImageResource(R.drawable.recommend_deal_handling);
                } else {
                    iconView.setImageResource(R.drawable.recommend_deal_fail);
                }
                break;
            case "ONLINE":
                if (TextUtils.equals(homeEntry.getStatus(), "PASS")) {
                    iconView.setImageResource(R.drawable.recommend_online_pass);
                } else if (TextUtils.equals(homeEntry.getStatus(), "HANDLING")) {
                    iconView.setImageResource(R.drawable.recommend_online_handling);
                } else {
                    iconView.setImageResource(R.drawable.recommend_online_fail);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account;
    }
}
