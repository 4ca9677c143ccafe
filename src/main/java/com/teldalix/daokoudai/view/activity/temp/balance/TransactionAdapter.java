/*
 * Adapts a list of record maps to rows that show time, type and amount. A row is inflated only
 * when no recycled view is offered, and its three TextViews are kept in a ViewHolder stored as the
 * row's tag. getView then only rebinds the text and colour, tinting the amount by its first
 * character.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import com.teldalix.daokoudai.R;

public class TransactionAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The adapter holds the caller's list itself, and getCount reads its size on every call,
		 * so the list must not be null.
		 */
		private List<Map<String, Object>> records = null;

		/**
		 * 初始化对象
		 * @param context
		 * @param records
		 */
		public TransactionAdapter(Context context, List<Map<String, Object>> records) {
			this.context = context;
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record map, so callers must read the records
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A null convertView means a new row: it is inflated, its three views are looked up
			// once, and the holder is stored as its tag. A recycled row gets its holder back from
			// that tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_transaction, null);
				//初始化
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time_text);
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.type_text);
				viewHolder.valueText = (TextView) convertView
						.findViewById(R.id.value_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every record must contain all three keys, because toString on a missing value
			// throws.
			String dealTime = records.get(position).get("timeitem").toString();
			String typeitem = records.get(position).get("typeitem").toString();
			// A colour is set in every branch, so a recycled row never keeps the colour of the
			// record it showed before. For example, "+1200" is red, "-600" is green and an
			// unsigned amount is black.
			String valueitem = records.get(position).get("valueitem").toString();
			// 通过正负号判断用户余额的改变
			if (valueitem.startsWith("+")) {
				viewHolder.valueText.setTextColor(Color.RED);
			} else if (valueitem.startsWith("-")) {
				viewHolder.valueText.setTextColor(Color.GREEN);
			} else {
				viewHolder.valueText.setTextColor(Color.BLACK);
			}
			viewHolder.timeText.setText(dealTime);
			viewHolder.typeText.setText(typeitem);
			viewHolder.valueText.setText(valueitem);

			return convertView;
		}
		
	    static class ViewHolder {	 
	        /* 时间 */	 
	        public TextView timeText;	 
	        /* 收入，支出 */	
	        public TextView typeText;	 
	        /* 收入金额，支出金额 */	 
	        public TextView valueText;	 
	    }
	}
