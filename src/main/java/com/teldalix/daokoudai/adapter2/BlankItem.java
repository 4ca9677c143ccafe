/*
 * Shows a HighNetWorthStatus row with the fixed item_blank layout; binding only registers the item
 * as the row's click listener, so nothing on screen depends on the data.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.HighNetWorthStatus;

public class BlankItem extends ListItem<HighNetWorthStatus> {

    public BlankItem(HighNetWorthStatus item) {
        super(item);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        HighNetWorthStatus status = getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_blank;
    }
}
