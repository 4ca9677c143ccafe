/*
 * Header row that shows a fixed layout and binds no data. inflate creates the view once and
 * records its layout id, and createViewHolder wraps that same view in a PlaceholderHolder.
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

public class PlaceholderItem extends HeaderItem {

    /**
     * Layout resource recorded by inflate and reported by getLayoutId.
     */
    private int layoutId;

    public static PlaceholderItem inflate(
            Context context, int layoutResId,
            SimpleRecyclerView parent) {
        View v = LayoutInflater.from(context)
                .inflate(layoutResId, parent, false);
        PlaceholderItem headItem = new PlaceholderItem(v);
        headItem.setLayoutId(layoutResId);
        return headItem;
    }

    public PlaceholderItem(View v) {
        super(v);
    }

    @Override
    public long getItemId() {
        // The root view's id doubles as the item id, so placeholders need distinct root ids.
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
        // Wraps the view inflated in the factory instead of inflating from parent.
        return new PlaceholderHolder(getView());
    }

    static public class PlaceholderHolder extends ItemHolder {

        PlaceholderHolder(View v) {
            super(v);
            TextView titleView;
            titleView = (TextView) ViewFinder.findViewCached(v, R.id.textView_name);
        }
    }

    @Override
    public void bindViewHolder(ItemHolder holder, int position, Context context, Object payload) {
        PlaceholderHolder placeholderHolder = (PlaceholderHolder) holder;
    }


}
