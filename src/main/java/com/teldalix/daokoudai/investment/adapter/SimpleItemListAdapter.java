/*
 * Shows title/summary pairs as plain rows in a RecyclerView, with one view type and no per-row
 * styling. onCreateViewHolder inflates item_simple_item_list, and onBindViewHolder copies each
 * pair's first and second values into the holder's two text views.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.StringPair;

import java.util.ArrayList;

public class SimpleItemListAdapter extends RecyclerView.Adapter {

    private final ArrayList<StringPair> items;

    public SimpleItemListAdapter(ArrayList<StringPair> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SimpleItemViewHolder.
        SimpleItemViewHolder viewHolder = (SimpleItemViewHolder) holder;
        viewHolder.titleView.setText(items.get(position).first);
        viewHolder.detailView.setText(items.get(position).second);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_item_list, parent, false);
        SimpleItemViewHolder viewHolder = new SimpleItemViewHolder(itemView);
        parent.getContext();
        return viewHolder;
    }

    private class SimpleItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView detailView;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_item_list);
            // The second value goes to tv_summary_item_list, not to the tv_detail_item_list id
            // that the other two pair adapters use.
            detailView = (TextView) itemView.findViewById(R.id.tv_summary_item_list);
        }
    }
}
