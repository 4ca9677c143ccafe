/*
 * Abstract RecyclerView adapter base that owns the item list and routes clicks. onClick, run for
 * any view that uses this adapter as its click listener, calls the GrowingIO hook and then
 * forwards the view to the OnItemClickListener set through setOnItemClickListener. Item count and
 * position lookups go through getItemsSize, which treats a null list as empty.
 */
package com.teldalix.daokoudai.common.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象类，可以方便回收
 * @param <T>
 */
public abstract class RecyclerDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    protected OnItemClickListener itemClickListener;
    protected List<T> items = null;

    /**
     * A null list becomes a new empty ArrayList.
     */
    public RecyclerDataAdapter(List<T> items) {
        if (items != null) {
            this.items = items;
        }else{
            this.items = new ArrayList<>();
        }
    }

    public RecyclerDataAdapter() {
        this(null);
    }

    /**
     * 获取指定位置的数据项
     * @param position
     * @return
     */
    public T getItemAt(int position){
        // Returns null for any position outside 0 to size-1; for example, position 5 with five
        // items gives null.
        if(items == null || items.isEmpty() || position < 0 || position > getItemsSize()-1){
            return null;
        }
        return items.get(position);
    }

    /**
     * 获取数据集items
     * @return
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 重写此处
     * @return
     */
    @Override
    public int getItemCount() {
       return getItemsSize();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(itemClickListener != null){
            itemClickListener.onItemClick(v);
        }
    }




    /**
     * 更改列表项数据
     * @param datas
     */
    public void setDatas(List<T> datas){

        if(datas == null){
            return;
        }

        // The previous list is emptied before the swap unless it is the same object, so a caller
        // still holding the old list sees it cleared.
        if(items != null && items != datas){
            items.clear();
        }

        this.items = datas;

    }

    public T getItem (int position) {
        return getItemAt(position);
    }

    public void addItems(List<T>  items) {
        // Replaces the current list with the given one rather than appending, then redraws
        // everything; a null list leaves the data as it was but still notifies.
        setDatas(items);
        notifyDataSetChanged();
    }
    // ****************************************************** 列表点击事件
    /**
     * 设置监听器
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    // ****************************************************** 内部类

    /**
     * 点击列表项接口
     *
     */
    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    public int getItemsSize(){
        return items == null ? 0 : items.size();
    }


}
