/*
 * Shows ToggleItem subtitles as a list of rounded labels, with checked items highlighted. The
 * adapter keeps its own list, filled by the constructor and by updateItems. getView reads each
 * item's checked flag on every bind, so a change to that flag shows after notifyDataSetChanged.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.ToggleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextListAdapter extends BaseAdapter {

    public List<ToggleItem> items;
    private final Context context;

    /**
     * Copies the given items into a new list, so later adds or removals on the caller's list don't
     * show here, though the items themselves are shared.
     */
    public TextListAdapter(Context context, ArrayList<ToggleItem> list) {
        items = new ArrayList<ToggleItem>();
        this.context = context;
        ToggleItem[] itemArray = new ToggleItem[list.size()];
        for (int i = 0; i < list.size(); i++) {
            itemArray[i] = list.get(i);
        }
        items.addAll(new ArrayList<ToggleItem>(Arrays.asList(itemArray)));
    }

    public void updateItems(boolean isAppend, List<ToggleItem> newItems) {
        // A null or empty list is ignored entirely, so it cannot clear the adapter and triggers no
        // refresh.
        if (newItems != null && newItems.size() != 0) {
            // Appending keeps the existing items; otherwise the list is replaced.
            if (isAppend) {
                ToggleItem[] itemArray = new ToggleItem[newItems.size()];
                for (int i = 0; i < newItems.size(); i++) {
                    itemArray[i] = newItems.get(i);
                }
                items.addAll(new ArrayList<ToggleItem>(Arrays.asList(itemArray)));
            } else {
                ToggleItem[] itemArray = new ToggleItem[newItems.size()];
                for (int i = 0; i < newItems.size(); i++) {
                    itemArray[i] = newItems.get(i);
                }
                items.clear();
                items.addAll(new ArrayList<ToggleItem>(Arrays.asList(itemArray)));
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {

        // A null items field counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;

        View retView = null;
        // New rows cache their label in a tag holder, and recycled rows reuse it.
        if (convertView == null) {
            holder = new TextViewHolder();

            retView = View
                    .inflate(context, R.layout.list_item_text_typefaces, null);
            holder.label = (TextView) retView.findViewById(R.id.tvItemName);

            retView.setTag(holder);

        } else {

            retView = convertView;

            holder = (TextViewHolder) convertView.getTag();

        }

        holder.label.setText(items.get(position).getSubtitle());

        // Both branches set background and color, so a recycled row never keeps the previous
        // item's highlight.
        if (items.get(position).isChecked()) {
            holder.label.setBackgroundResource(R.drawable.rounded_stroke_blue_button);
            holder.label.setTextColor(retView.getResources().getColor(R.color.red_violet));
        } else {
            holder.label.setBackgroundResource(R.drawable.rounded_stroke_grey_button);
            holder.label.setTextColor(retView.getResources().getColor(R.color.border_color_grey));
        }


        return retView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    static class TextViewHolder {
        public TextView label;
    }
}
