/*
 * Binds a plain string as the title of a row with two radio buttons, and makes the item the click
 * listener for both buttons.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

public class RadioOptionItem extends ListItem<String> {
    public RadioOptionItem(String title) {
        super(title);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        String title = getData();

        // This bind sets no checked state on either radio button; it only fills in the title and
        // wires up the clicks.
        TextView titleView = (TextView) ViewFinder.findView(convertView, R.id.title);
        RadioButton radio = (RadioButton) ViewFinder.findView(convertView, R.id.radio);
        RadioButton radio2 = (RadioButton) ViewFinder.findView(convertView, R.id.radio2);
        radio2.setOnClickListener(this);
        radio.setOnClickListener(this);

        titleView.setText(title);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_item;
    }
}
