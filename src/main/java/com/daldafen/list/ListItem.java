package com.daldafen.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link SimpleRecyclerView}: holds its data, names its layout and binds it.
 * Clicks on views that were given this item as listener go to its OnItemClickListener with the
 * item itself; long clicks go to its OnItemChildListener.
 */
public abstract class ListItem<T> implements View.OnClickListener, View.OnLongClickListener {

    private final T data;
    private long itemId = RecyclerView.NO_ID;
    /** Index in the list of the SimpleRecyclerView that holds this item, -1 while it holds none. */
    int position = -1;
    private OnItemClickListener onItemClickListener;
    private OnItemChildListener onItemChildListener;

    public ListItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** The layout inflated for this row. */
    public abstract int getLayoutId();

    /** Fills the row; payload is the one given to a partial update, else null. */
    public abstract void bindView(ViewHolder holder, int position, Context context, Object payload);

    /** Builds the holder around the row view the list inflated from getLayoutId. */
    public ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new ViewHolder(view);
    }

    /** Called when the row of this item leaves the screen for reuse. */
    protected void onViewRecycled(ViewHolder holder) {
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getPosition() {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** The host screen that handles this item's clicks. */
    public void setHost(OnItemClickListener host) {
        setOnItemClickListener(host);
    }

    public void setOnItemChildListener(OnItemChildListener listener) {
        this.onItemChildListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemChildListener == null) {
            return false;
        }
        onItemChildListener.onItemLongClick(v, this);
        return true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** The item last bound to this holder. */
        ListItem<?> item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        /** view is the clicked view, item the ListItem it belongs to. */
        void onItemClick(View view, Object item);
    }

    public interface OnItemChildListener {
        void onItemLongClick(View view, Object item);
    }
}
