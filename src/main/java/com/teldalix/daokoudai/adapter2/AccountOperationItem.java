/*
 * Shows one account operation as a list row whose title and icon are chosen from the integer in
 * its IntValue. The item registers itself as the row's click listener, so taps go to the item.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.IntValue;

/**
 * 用户操作Item
 *
 */

public class AccountOperationItem extends ListItem<IntValue> {
    public AccountOperationItem(IntValue intValue) {
        super(intValue);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        convertView.setOnClickListener(this);
        IntValue operation = getData();

        TextView operationTitle = (TextView) ViewFinder.findViewCached(convertView, R.id.data);
        ImageView operationImage = (ImageView) ViewFinder.findViewCached(convertView, R.id.image);


        // Values 0, 1 and 2 each pick a fixed title and drawable. Every other value, negative or
        // larger, falls through to the last branch: for example, 7 shows "我的日历" with the credit
        // icon.
        if (operation.getValue() == 0) {
            operationTitle.setText("好物换购");
            operationImage.setImageResource(R.drawable.ic_title_home);
        } else if (operation.getValue() == 1) {
            operationTitle.setText("单项目转让");
            operationImage.setImageResource(R.drawable.ic_title_project);
        } else if (operation.getValue() == 2) {
            operationTitle.setText("出借/购买");
            operationImage.setImageResource(R.drawable.ic_title_exchange);
        } else {
            operationTitle.setText("我的日历");
            operationImage.setImageResource(R.drawable.ic_title_credit);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cell_plain_image_text;
    }
}
