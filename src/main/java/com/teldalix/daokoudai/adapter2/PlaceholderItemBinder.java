/*
 * Shows the transferable-asset layout without binding any data or click handling, for rows that
 * only need to fill space in the list.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;

import com.daldafen.list.ListItem;
import com.daldafen.list.ListItem.ViewHolder;
import com.teldalix.daokoudai.R;

public class PlaceholderItemBinder extends ListItem<Object> {

    public PlaceholderItemBinder(Object item) {
        super(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_transferable_asset;
    }

    @Override
    public void bindView(ViewHolder vh, int position, Context context, Object payload) {
    }
}
