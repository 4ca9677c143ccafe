/*
 * Binds a header row from item_rank_header that holds a string; binding reads the string but sets
 * nothing, so the row shows only what the layout defines.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;

public class RankHeaderItem extends ListItem<String> {
    public RankHeaderItem(String s) {
        super(s);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {

        View itemView = holder.itemView;
        String st = getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rank_header;
    }
}
