/*
 * Abstract BaseAdapter base that holds a list of items and one enabled flag for every row, leaving
 * getView to subclasses. The list passed in is kept by reference: setItems swaps it without
 * redrawing, while replaceItems and addItems also call notifyDataSetChanged.
 */
package com.teldalix.daokoudai.common.manager;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的通用方法抽象类
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected List<T> items = null;
    protected boolean enabled = true;

    /**
     * A null list becomes a new empty ArrayList, so items is non-null after construction; enabled
     * is returned for every position.
     */
    public ListDataAdapter(List<T> items, boolean enabled) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }

        this.enabled = enabled;
    }

    public ListDataAdapter(List<T> items) {
        this(items, true);
    }

    public ListDataAdapter() {
        this(null);
    }

    public T getItemAt(int position) {
        // Out-of-range positions give null instead of throwing: with three items, positions -1 and
        // 3 both return null.
        if (items == null || items.isEmpty() || position < 0 || position > getCount() - 1) {
            return null;
        }

        return items.get(position);
    }

    /**
     * 更新list
     * 并不会刷新视图
     */
    public void setItems(List<T> list) {
        if (list == null) {
            return;
        }

        this.items = list;
    }

    /**
     * 替换list
     * 并刷新视图
     */
    public void replaceItems(List<T> list) {
        setItems(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items == null || items.isEmpty() || position < 0 || position > getCount() - 1) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    /**
     * 添加新的数据
     * 会刷新视图
     */
    public void addItems(List<T> list) {
        // Appends into the held list itself, so a list the caller passed in earlier grows as well.
        if (items == null || list == null) {
            return;
        }

        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }


}
