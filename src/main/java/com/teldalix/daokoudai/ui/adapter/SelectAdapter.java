/*
 * Shows ToggleItem labels as a selectable list on top of LoadMoreAdapter, which gets the same list
 * in the constructor and whose item hooks are overridden here. Each row is one TextView whose
 * background and text colour reflect the item's checked state. clearSelection and selectAll change
 * every item and then rebind all rows. Clicks go to an OnItemClickListener with the row view,
 * whose tag is the bound ToggleItem.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.model.ToggleItem;
import com.teldalix.daokoudai.R;

import java.util.ArrayList;

public class SelectAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * The same list object handed to the superclass; getItem and the selection methods work on it
     * directly.
     */
    private final ArrayList<ToggleItem> tags;
    private OnItemClickListener onItemClickListener;

    public SelectAdapter(ArrayList<ToggleItem> tags) {
        super(tags);
        this.tags = tags;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View vItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_select_v_item, parent, false);
        // This adapter listens to every row, and the row's tag tells the listener which item was
        // clicked.
        vItem.setOnClickListener(this);
        return new TagViewHolder(vItem);
    }

    /**
     * Unchecks every item, then refreshes all rows so their backgrounds and colours match; on an
     * empty list only the refresh happens.
     */
    public void clearSelection() {
        for (int i=0; i<tags.size(); i++) {
            tags.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i=0; i<tags.size(); i++) {
            tags.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
    }

    @Override
    protected void bindItemViewHolder(ArrayList list, RecyclerView.ViewHolder holder, int position) {
        // The item is read from the list passed in rather than from tags, and any holder that is
        // not a TagViewHolder is left unbound.
        if (holder instanceof TagViewHolder) {
            final TagViewHolder tagViewHolder = (TagViewHolder) holder;
            final ToggleItem item = (ToggleItem)list.get(position);
            tagViewHolder.labelText.setText(item.getSubtitle());
            // Both branches set the background and the colour, because a recycled holder may still
            // show the other state.
            if (item.isChecked()) {
                tagViewHolder.labelText.setBackgroundResource(R.drawable.bg_select_label_checked);
                tagViewHolder.labelText.setTextColor(tagViewHolder.labelText.getResources().getColor(R.color.text_highlight_orange));
            } else {
                tagViewHolder.labelText.setBackgroundResource(R.drawable.bg_select_label_normal);
                tagViewHolder.labelText.setTextColor(tagViewHolder.labelText.getResources().getColor(R.color.select_label_text_normal));
            }
            tagViewHolder.itemView.setTag(item);
        }
    }

    public ToggleItem getItem(int position) {
        return tags.get(position);
    }

    @Override
    protected int getItemType(int position) {
        // Every item row uses the single type 0.
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;

        public TagViewHolder(final View itemView) {
            super(itemView);
            labelText = (TextView)itemView.findViewById(R.id.label_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
