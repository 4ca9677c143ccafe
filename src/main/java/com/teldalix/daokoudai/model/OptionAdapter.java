/*
 * Shows each ApplyFile's name as one row of a RecyclerView, using the single-line option layout,
 * and reports taps by index to the listener passed in. The adapter keeps the caller's list
 * reference rather than a copy, and getItemCount reads that list's current size.
 */
package com.teldalix.daokoudai.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.ApplyDocuments.ApplyFile;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter {

    static public interface OnItemClickListener
    {
        public void onItemClick(int index);
    }

    private final ArrayList<ApplyFile> items;
    /**
     * Must not be null, since every row click calls it without a check.
     */
    private final OnItemClickListener listener;

    public OptionAdapter(ArrayList<ApplyFile> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates OptionViewHolder, so this check always passes for
        // holders made by this adapter.
        if (holder instanceof OptionViewHolder) {
            OptionViewHolder optionHolder = (OptionViewHolder) holder;
            optionHolder.label.setText(items.get(position).name);
            // The click listener captures the position given at bind time. VdsAgent.onClick is
            // told of each click before the listener runs.
            optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option_single_line, parent, false);
        parent.getContext();
        return new OptionViewHolder(view);
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public OptionViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
