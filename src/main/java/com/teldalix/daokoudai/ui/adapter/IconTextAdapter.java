/*
 * Shows rows of an icon and a label taken from two parallel arrays: the text at a position sits
 * beside the drawable resource at the same index. The count comes from the text array alone, so
 * the icon array must be at least as long or getView throws an index error.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;

public class IconTextAdapter extends BaseAdapter {
	private String[] stringList;
	private int[] iconRes;
	
	public IconTextAdapter(String[] texts, int[] icons) {
		this.stringList = texts;
		this.iconRes = icons;
	}

	/**
	 * Swaps both arrays together and refreshes the list, so pass arrays of matching length.
	 */
	public void setData(String[] texts, int[] icons) {
		this.stringList = texts;
		this.iconRes = icons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stringList.length;
	}

	@Override
	public Object getItem(int position) {
		return stringList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_text, null);
		}

		ImageView iconImageView = (ImageView) ViewFinder.findViewCached(view, R.id.item_image_text_image);
		TextView textTextView = (TextView) ViewFinder.findViewCached(view, R.id.item_image_text_text);

		iconImageView.setImageDrawable(parent.getContext().getResources().getDrawable(iconRes[position]));
		textTextView.setText(stringList[position]);

		return view;
	}

}
