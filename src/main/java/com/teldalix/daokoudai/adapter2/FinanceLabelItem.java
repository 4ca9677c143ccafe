/*
 * Shows one enterprise financing label name in an item_purpose row and registers the item itself
 * as the row's click listener. The label object must not be null, because getLabelName is called
 * on it without a check.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseFinanceLable;

public class FinanceLabelItem extends ListItem<EnterpriseFinanceLable> {

    public FinanceLabelItem(EnterpriseFinanceLable item) {
        super(item);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        EnterpriseFinanceLable label = getData();

        TextView labelView = (TextView) ViewFinder.findViewCached(view, R.id.item_purpose_tv_label);

        labelView.setText(label.getLabelName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_purpose;
    }
}
