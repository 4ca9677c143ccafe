package com.daldafen.list;

import android.view.View;

/**
 * Holder of a {@link com.daldafen.list.header.HeaderItem} row.
 */
public class ItemHolder extends ListItem.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
