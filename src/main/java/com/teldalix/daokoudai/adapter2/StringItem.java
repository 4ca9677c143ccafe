/*
 * Shows a single string as the title of an item_subject row and makes the item the row's click
 * listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

public class StringItem extends ListItem<String> {

    /**
     * Independent of the position argument that bindView receives; it changes only through
     * setPosition.
     */
    private int position;

    public StringItem(String homeEntry) {
        super(homeEntry);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payloads) {
        final View convertView = viewHolder.itemView;
        convertView.setOnClickListener(this);
        String title = getData();
        ((TextView) ViewFinder.findViewCached(convertView, R.id.tv_title_home_entry_item)).setText(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_subject;
    }
}
