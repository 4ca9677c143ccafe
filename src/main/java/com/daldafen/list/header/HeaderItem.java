package com.daldafen.list.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.list.ItemHolder;
import com.daldafen.list.ListItem;

/**
 * A fixed row built around a view inflated up front (empty view, placeholder, notice). Its data
 * is that view; the list shows the view itself instead of inflating the layout again.
 */
public abstract class HeaderItem extends ListItem<View> {

    public HeaderItem(View view) {
        super(view);
    }

    public View getView() {
        return getData();
    }

    @Override
    public ItemHolder createViewHolder(ViewGroup parent, View view) {
        return new ItemHolder(getView());
    }

    public abstract void bindViewHolder(ItemHolder holder, int position, Context context, Object payload);

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object payload) {
        bindViewHolder((ItemHolder) holder, position, context, payload);
    }
}
