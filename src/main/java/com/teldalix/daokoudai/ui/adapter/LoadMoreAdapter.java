/*
 * Base RecyclerView adapter that adds one footer row, of view type 100, after the item rows while
 * showFooter is true. Subclasses supply the item view types, holders and binding.
 * onCreateViewHolder sends type 100 to a FooterHolder over view_list_foot and every other type to
 * the subclass. The list from the constructor is kept and changed in place by replaceItems and
 * appendItems, and each is followed by a full refresh.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalix.daokoudai.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    /**
     * Each LoadMoreAdapter instance has its own field, so setShowFooter on one adapter changes
     * only that adapter.
     */
    public boolean showFooter = true;

    private final ArrayList<T> items;

    public LoadMoreAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public void replaceItems(List l) {
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return showFooter ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and the footer on, the count is 4 and position 3 is the footer. Subclasses
        // must not use 100 as one of their own types.
        if (showFooter && getItemCount() == position + 1) {
            return 100;
        }
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position reaches bindItemViewHolder, including the footer's position items.size(),
        // so subclasses must skip that position while the footer is shown.
        bindItemViewHolder(items, holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_foot, parent, false);
            return new FooterHolder(view);
        }
        return createItemViewHolder(parent, viewType);
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void appendItems(List list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    protected abstract int getItemType(int position);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(ArrayList<T> items, RecyclerView.ViewHolder holder, int position);

    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
