/*
 * Shows title/detail pairs as rows in a RecyclerView with alternating background colors.
 * onCreateViewHolder inflates the row and saves the parent's context, which onBindViewHolder then
 * uses to look up the two colors. All rows share one view type.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.StringPair;

import java.util.ArrayList;

public class ItemListAdapter extends RecyclerView.Adapter {

    /**
     * first is shown as the title and second as the detail. The list is held rather than copied,
     * so changes to it appear only after the adapter is notified.
     */
    private final ArrayList<StringPair> items;
    private Context context;

    public ItemListAdapter(ArrayList<StringPair> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PlainItemViewHolder.
        PlainItemViewHolder viewHolder = (PlainItemViewHolder) holder;
        viewHolder.titleView.setText(items.get(position).first);
        viewHolder.detailView.setText(items.get(position).second);
        // Draw a different color for odd and even items
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nearly_white));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.nearly_white_two));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plain_item_list, parent, false);
        PlainItemViewHolder viewHolder = new PlainItemViewHolder(itemView);
        // Saved here because onBindViewHolder has no parent to get a context from, and binding
        // always follows at least one create.
        context = parent.getContext();
        return viewHolder;
    }

    private class PlainItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView detailView;

        public PlainItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_item_list);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail_item_list);
        }
    }
}
