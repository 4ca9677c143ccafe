/*
 * Single-choice list adapter for SelectOption rows: each row shows the option number and content,
 * and only the row whose position equals selectedIndex has its label marked selected. Rows reuse
 * recycled views through a ViewHolder kept in the view tag, and setSelectedIndex redraws the list
 * so the highlight moves.
 */
package com.teldalix.daokoudai.common.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.SelectOption;

import java.util.ArrayList;

public class SelectableBeanAdapter extends BaseAdapter {
    private final ArrayList<SelectOption> items;
    /**
     * -1 matches no position, so no row starts marked.
     */
    private int selectedIndex = -1;

    public SelectableBeanAdapter(ArrayList<SelectOption> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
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
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.listitem_single_selection, null);

            holder.label = (TextView) rowView.findViewById(R.id.list_label);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Set on every bind, not only when inflating, because a recycled row may still carry the
        // state of the row it last showed.
        holder.label.setSelected(i == selectedIndex);
        // An item with optionNo 2 and optionContent "Yes" is shown as "2. Yes".
        holder.label.setText(items.get(i).optionNo + ". " + items.get(i).optionContent);

        return rowView;
    }
}
