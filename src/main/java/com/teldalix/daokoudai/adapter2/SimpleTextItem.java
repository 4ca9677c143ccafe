/*
 * Header row whose text comes from its own layout. inflate creates the view once and records the
 * layout id, createViewHolder wraps that view, and binding sets no data.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.list.ItemHolder;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.header.HeaderItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

public class SimpleTextItem extends HeaderItem {

    /**
     * Set by inflate; getLayoutId reports it.
     */
    private int layoutId;

    public static SimpleTextItem inflate(
            Context context, int layoutResId,
            SimpleRecyclerView parent) {
        View v = LayoutInflater.from(context)
                .inflate(layoutResId, parent, false);
        SimpleTextItem headItem = new SimpleTextItem(v);
        headItem.setLayoutId(layoutResId);
        return headItem;
    }

    public SimpleTextItem(View v) {
        super(v);
    }

    @Override
    public long getItemId() {
        // The root view's id serves as the item id, so two such headers need distinct root ids.
        return getView().getId();
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public ItemHolder createViewHolder(ViewGroup parent, View superHeaderView) {
        // Wraps the view inflated in the factory rather than one from parent.
        return new SimpleTextHolder(getView());
    }

    @Override
    public void bindViewHolder(ItemHolder holder, int position, Context context, Object payload) {

    }

    static public class SimpleTextHolder extends ItemHolder {

        SimpleTextHolder(View v) {
            super(v);
            TextView titleView = (TextView) ViewFinder.findViewCached(v, R.id.textView_name);
        }
    }

}
