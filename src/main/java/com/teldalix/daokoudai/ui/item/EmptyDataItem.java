package com.teldalix.daokoudai.ui.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daldafen.list.ItemHolder;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.header.HeaderItem;

/**
 * Row shown when a list has no data; its view is inflated once up front and a tap on it is
 * reported as an item click.
 */
public class EmptyDataItem extends HeaderItem {

    private int layoutId;

    public static EmptyDataItem inflate(Activity activity, int layoutResId, SimpleRecyclerView parent) {
        View v = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
        EmptyDataItem item = new EmptyDataItem(v);
        item.layoutId = layoutResId;
        return item;
    }

    public EmptyDataItem(View v) {
        super(v);
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bindViewHolder(ItemHolder holder, int position, Context context, Object payload) {
        holder.itemView.setOnClickListener(this);
    }
}
