/*
 * Adapts a list of items for an AdapterView, treating a null list as empty and reporting every row
 * with one shared enabled state.
 */
package com.teldalix.daokoudai.common.manager;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = null;

    protected boolean enabled = true;

    public BaseListAdapter(List<T> items) {
        this(items, true);
    }

    /**
     * A null list becomes an empty ArrayList; a non-null one is stored as given, so later changes
     * to it show through the adapter.
     */
    public BaseListAdapter(List<T> items, boolean enabled) {

        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.enabled = enabled;

    }

    /**
     * null is ignored and the old list kept; updateItems also refreshes the view.
     */
    public void setItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        this.items = newItems;
    }
    
    public List<T> getData() {
        return items;
    }

    public void updateItems(List<T> newItems){
    	this.setItems(newItems);
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing: with 3 items, position 3 or -1
        // returns null.
        if (items == null || items.isEmpty()) {
            return null;
        } else if (position < 0 || position > getCount() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

}
