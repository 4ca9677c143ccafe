/*
 * Plain list adapter that shows each string of a fixed list in one text label per row, inflating
 * the row layout only when no recycled view is offered and otherwise reading the cached label from
 * the view's tag.
 */
package com.teldalix.daokoudai.common.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
    private final ArrayList<String> items;

    public StringListAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public class ViewHolder {
        public TextView label;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.listitem_single_search, null);

            holder.label = (TextView) rowView.findViewById(R.id.list_label);
            // Keeping the holder in the tag lets later binds skip findViewById on recycled rows.
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.label.setText(items.get(i));

        return rowView;
    }

}
