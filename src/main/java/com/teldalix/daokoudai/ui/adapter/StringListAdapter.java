/*
 * Shows a list of strings in spinner_list_item rows and marks the row at selectedIndex as
 * selected. A null list passed to the constructor becomes an empty list, and setItems ignores
 * null, so the list is never null.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	/**
	 * -1 means no row is selected. setSelectedIndex ignores -1, so once a row has been selected it
	 * cannot be cleared that way.
	 */
	private int selectedIndex = -1;

	public StringListAdapter(Context c, List<String> items) {
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<>();
		}
		this.context = c;
	}

	public void setItems(List<String> items) {
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_list_item, null);
		}

		TextView textView = (TextView) ViewFinder.findViewCached(convertView, R.id.spinner_item_select);
		textView.setText(items.get(position));

		// Both branches set the state because reused rows may carry the selection of a different
		// position.
		if (selectedIndex == position) {
			textView.setSelected(true);
		} else {
			textView.setSelected(false);
		}

		return convertView;
	}

	public void setSelectedIndex(int selectedIndex) {
		if (selectedIndex != -1) {
			this.selectedIndex = selectedIndex;
			this.notifyDataSetChanged();
		}
	}
}
