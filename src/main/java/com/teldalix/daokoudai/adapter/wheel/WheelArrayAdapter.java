/*
 * Feeds an array of any element type to a spinner wheel, showing each element as text in the
 * wheel_item layout.
 */
package com.teldalix.daokoudai.adapter.wheel;

import android.content.Context;

import com.teldalix.daokoudai.R;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class WheelArrayAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public WheelArrayAdapter(Context context, T[] items, String clazzTag) {
        super(context, R.layout.wheel_item, R.id.wheel_item);
        this.items = items;
    }

    public void setItems(T[] items) {
        this.items = items;
        // notifyDataChangedEvent makes the wheel pick up the new array and its length.
        notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0 to length-1 yields null rather than throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence elements are returned as they are, so any styling is kept; every other
            // element is shown through toString.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }

            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    public void onScrollStarted(int wheelIndex) {

    }

    public void onScrollFinished(int wheelIndex) {

    }
}
