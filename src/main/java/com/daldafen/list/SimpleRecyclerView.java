/*
 * RecyclerView that owns a list of ListItems and an inner adapter that turns them into rows. Each
 * item picks its view type: a non-zero layout id is both the type and the layout to inflate, zero
 * falls back to setItemLayout, and every HeaderItem gets its own negative type so its prebuilt
 * view is used. Row count follows three modes: empty shows at most one empty row, loop shows
 * Integer.MAX_VALUE rows cycling the items, and normal shows the items plus a footer while
 * loadingMore. Scrolling forward at the end posts a load-more request, and the next one waits
 * until the host calls finishLoadMore or setLoadingMore(false).
 */
package com.daldafen.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daldafen.list.header.HeaderItem;
import com.daldafen.list.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * RecyclerView with its own adapter over {@link ListItem}s. While the list is empty it shows the
 * empty view (if one is set); while a load-more runs it shows a footer after the last row. When
 * the user scrolls to the end, the OnLoadMoreListener is called.
 */
public class SimpleRecyclerView extends RecyclerView {

    /**
     * The footer is type -1 and header types count down from -2, so neither collides with layout
     * resource ids, which are positive.
     */
    private static final int TYPE_FOOTER = -1;

    /**
     * Each item's position field is kept equal to its index here by addAll, removeItem and
     * showEmpty.
     */
    private final List<ListItem> items = new ArrayList<>();
    private final ItemsAdapter adapter = new ItemsAdapter();
    /** View types of header rows: one per HeaderItem, since each shows its own view. */
    private final Map<ListItem, Integer> headerTypes = new WeakHashMap<>();
    /**
     * Decremented for every new HeaderItem seen. Weak keys let dropped headers be collected, but
     * their numbers are not reused.
     */
    private int nextHeaderType = TYPE_FOOTER - 1;

    private HeaderItem emptyItem;
    private int emptyLayoutId;
    /**
     * True by default, so an empty view appears as soon as one is set.
     */
    private boolean showEmpty = true;
    private int footerLayoutId;
    private int itemLayoutId;
    private boolean loopMode;
    private boolean loadingMore;
    private boolean noMore;
    private OnLoadMoreListener onLoadMoreListener;

    public SimpleRecyclerView(Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        setAdapter(adapter);
    }

    // ---- items

    public void setItems(List<?> newItems) {
        // typeItems is cleared along with the items, and noMore is reset so a fresh list can ask
        // for more. loadingMore is left as it is.
        items.clear();
        adapter.typeItems.clear();
        noMore = false;
        // Each element is cast to ListItem, so anything else throws ClassCastException.
        addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    public void setCells(List<?> newItems) {
        setItems(newItems);
    }

    public void setData(List<?> newItems) {
        setItems(newItems);
    }

    public void replaceItems(List<?> newItems) {
        setItems(newItems);
    }

    public void b(List<?> newItems) {
        setItems(newItems);
    }

    public void addItems(List<?> newItems) {
        // A full refresh rather than a range insert, because the count may switch from the empty
        // row to real rows.
        addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    public void addCells(List<?> newItems) {
        addItems(newItems);
    }

    public void appendItems(List<?> newItems) {
        addItems(newItems);
    }

    public void appendData(List<?> newItems) {
        addItems(newItems);
    }

    private void addAll(List<?> newItems) {
        if (newItems == null) {
            return;
        }
        for (Object o : newItems) {
            ListItem item = (ListItem) o;
            // The position is set before the add, so it equals the new index; with 3 existing
            // items, the next one gets 3.
            item.position = items.size();
            items.add(item);
        }
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    public List<ListItem> getAllCells() {
        // Returns the live list; changing it directly skips both the position bookkeeping and the
        // adapter notifications.
        return items;
    }

    public int indexOfCell(ListItem item) {
        return items.indexOf(item);
    }

    /** Rebinds one row; payload reaches the item's bindView. */
    public void updateItem(int position, Object payload) {
        // The payload arrives in bindView as the first payload of the partial bind.
        adapter.notifyItemChanged(position, payload);
    }

    public void updateCell(int position, Object payload) {
        updateItem(position, payload);
    }

    public void refreshItem(int position, Object payload) {
        updateItem(position, payload);
    }

    public void notifyItemChanged(int position, Object payload) {
        updateItem(position, payload);
    }

    public void removeItem(int position) {
        // The removed item is marked -1 and later items shift down: removing 1 from [A,B,C] gives
        // C position 1.
        items.remove(position).position = -1;
        for (int i = position; i < items.size(); i++) {
            items.get(i).position = i;
        }
        // When the last item goes, a full refresh lets the empty row replace it instead of a
        // removal animation.
        if (items.isEmpty()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRemoved(position);
        }
    }

    public void removeCell(int position) {
        removeItem(position);
    }

    /** Layout of the items whose getLayoutId is 0. */
    public void setItemLayout(int layoutId) {
        itemLayoutId = layoutId;
    }

    /** Mode 1 repeats the items endlessly (for auto-scrolling strips); 0 shows them once. */
    public void setLoopMode(int mode) {
        // Any non-zero mode turns looping on.
        loopMode = mode != 0;
        adapter.notifyDataSetChanged();
    }

    // ---- empty view

    public void setLoadEmptyView(HeaderItem item) {
        // Clearing emptyLayoutId means a later setLoadEmptyView(int) with the old id inflates
        // again instead of reusing this item.
        emptyItem = item;
        emptyLayoutId = 0;
        adapter.notifyDataSetChanged();
    }

    public void setLoadEmptyView(View view) {
        // Wraps the view in an anonymous HeaderItem whose layout id is read at call time. Binding
        // does nothing, because the row shows the item's prebuilt view.
        setLoadEmptyView(new HeaderItem(view) {
            @Override
            public int getLayoutId() {
                return emptyLayoutId;
            }

            @Override
            public void bindViewHolder(ItemHolder holder, int position, Context context, Object payload) {
            }
        });
    }

    public void setLoadEmptyView(int layoutId) {
        // The same layout keeps its view, so repeated calls do not build new rows.
        if (emptyItem != null && layoutId == emptyLayoutId) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The view is inflated against this view for layout params but is not attached to it.
        setLoadEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        // Set after the call, because setLoadEmptyView(View) runs setLoadEmptyView(HeaderItem),
        // which resets it to 0.
        emptyLayoutId = layoutId;
    }

    public void setEmptyLayout(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    public void setEmptyLayoutId(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    public void setEmptyView(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    public void setEmptyViewLayout(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    public void initEmptyView(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    /** The view shown while the list is still empty because the first page is loading. */
    public void setLoadingView(int layoutId) {
        // Loading and empty views share one slot, so setting either replaces the other.
        setLoadEmptyView(layoutId);
    }

    public void setLoadingLayout(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    public void showLoadingView(int layoutId) {
        setLoadEmptyView(layoutId);
    }

    /** true clears the items and shows the empty view; false hides the empty view. */
    public void showEmpty(boolean show) {
        // true drops every item and marks each one -1. false keeps the items, and an empty list
        // then shows no row at all.
        showEmpty = show;
        if (show) {
            for (ListItem item : items) {
                item.position = -1;
            }
            items.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public void showEmptyView(boolean show) {
        showEmpty(show);
    }

    public void showLoadEmpty(boolean show) {
        showEmpty(show);
    }

    public void showLoadEmptyView(boolean show) {
        showEmpty(show);
    }

    public void setShowEmpty(boolean show) {
        showEmpty(show);
    }

    public void setShowFooter(boolean show) {
        showEmpty(show);
    }

    // ---- load more

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Layout of the footer shown while more items load; without one a progress bar is shown. */
    public void setLoadMoreLayout(int layoutId) {
        footerLayoutId = layoutId;
    }

    public void setLoadMoreView(int layoutId) {
        setLoadMoreLayout(layoutId);
    }

    public void setLoadMoreFooter(int layoutId) {
        setLoadMoreLayout(layoutId);
    }

    public void initFooterView(int layoutId) {
        setLoadMoreLayout(layoutId);
    }

    public void setLoadingMore(boolean loading) {
        // An unchanged state returns early, skipping a needless full refresh.
        if (loadingMore == loading) {
            return;
        }
        loadingMore = loading;
        // A full refresh adds or removes the footer row.
        adapter.notifyDataSetChanged();
    }

    public void finishLoadMore() {
        setLoadingMore(false);
    }

    public void loadMoreComplete() {
        finishLoadMore();
    }

    public void stopLoadMore() {
        finishLoadMore();
    }

    public void completeLoadMore() {
        finishLoadMore();
    }

    public void finishLoading() {
        finishLoadMore();
    }

    /** true: every item is shown, scrolling to the end asks for no more. */
    public void setNoMore(boolean noMore) {
        // Triggers no refresh; it only gates onScrolled, and setItems resets it to false.
        this.noMore = noMore;
    }

    public void showNoMore(boolean noMore) {
        setNoMore(noMore);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setNoMore(!enabled);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Skips when there is no listener, a load is running, no more is expected, loop mode is
        // on, there are no items, or the scroll is not forward (both deltas ≤ 0, e.g. scrolling
        // back up).
        if (onLoadMoreListener == null || loadingMore || noMore || loopMode || items.isEmpty()
                || (dx <= 0 && dy <= 0)) {
            return;
        }
        // The direction comes from the layout manager; the end is reached when the view can scroll
        // no further forward.
        boolean atEnd = getLayoutManager().canScrollVertically() ? !canScrollVertically(1) : !canScrollHorizontally(1);
        if (atEnd) {
            // Posted: scroll callbacks may run inside a layout pass, where the data cannot change.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again, because several scroll events may post before the first runs,
                    // and only that first one starts a load.
                    if (loadingMore || onLoadMoreListener == null) {
                        return;
                    }
                    // Set before the listener runs, so the footer shows and the listener may call
                    // finishLoadMore synchronously.
                    setLoadingMore(true);
                    onLoadMoreListener.onLoadMore(SimpleRecyclerView.this);
                }
            });
        }
    }

    // ---- adapter

    /** The item shown at an adapter position, null for the footer. */
    private ListItem rowItem(int position) {
        // With no items, every position maps to emptyItem; the count is then 0 or 1.
        if (items.isEmpty()) {
            return emptyItem;
        }
        if (loopMode) {
            // In loop mode, position 7 with 3 items shows items[1].
            return items.get(position % items.size());
        }
        // The position equal to items.size() is the footer row, which exists only while
        // loadingMore.
        return position < items.size() ? items.get(position) : null;
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ListItem.ViewHolder> {

        /** The item each view type is created from. */
        private final Map<Integer, ListItem> typeItems = new HashMap<>();

        @Override
        public int getItemCount() {
            if (items.isEmpty()) {
                // The empty row appears only when an empty view is set and showEmpty is true.
                return emptyItem != null && showEmpty ? 1 : 0;
            }
            // A single item does not loop; it falls through to the normal count, including the
            // footer while loading.
            if (loopMode && items.size() > 1) {
                return Integer.MAX_VALUE;
            }
            // With 10 items and a load running, there are 11 rows, the last being the footer.
            return items.size() + (loadingMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            ListItem item = rowItem(position);
            if (item == null) {
                return TYPE_FOOTER;
            }
            int type;
            if (item instanceof HeaderItem) {
                // Headers are keyed by instance, so two HeaderItems never share a type and each
                // uses its own view.
                Integer headerType = headerTypes.get(item);
                if (headerType == null) {
                    headerType = nextHeaderType--;
                    headerTypes.put(item, headerType);
                }
                type = headerType;
            } else {
                // A non-zero layout id is used as the type; 0 falls back to the layout set through
                // setItemLayout.
                type = item.getLayoutId() != 0 ? item.getLayoutId() : itemLayoutId;
            }
            // Records which item was last seen with each type, since onCreateViewHolder gets only
            // the type and must call that item's createViewHolder.
            typeItems.put(type, item);
            return type;
        }

        @Override
        public long getItemId(int position) {
            ListItem item = rowItem(position);
            // The footer row has no stable id.
            return item == null ? NO_ID : item.getItemId();
        }

        @Override
        public ListItem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ListItem.ViewHolder(createFooterView(parent));
            }
            ListItem item = typeItems.get(viewType);
            // A HeaderItem supplies its prebuilt view; every other type is inflated with the type
            // number used as the layout id.
            View view = item instanceof HeaderItem
                    ? ((HeaderItem) item).getView()
                    : LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return item.createViewHolder(parent, view);
        }

        @Override
        public void onBindViewHolder(ListItem.ViewHolder holder, int position) {
            // Passes an empty payload list, so bindView gets a null payload.
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ListItem.ViewHolder holder, int position, List<Object> payloads) {
            // The footer row has no item and nothing to bind.
            ListItem item = rowItem(position);
            if (item == null) {
                return;
            }
            // Remembered so onViewRecycled can tell the right item its row left.
            holder.item = item;
            // The empty row is bound at index 0 because its position field is never set. In loop
            // mode the index is the item's place in items, not the adapter position.
            int index = item == emptyItem && items.isEmpty() ? 0 : item.position;
            // Only the first payload is passed; any further payloads are dropped.
            item.bindView(holder, index, getContext(), payloads.isEmpty() ? null : payloads.get(0));
        }

        @Override
        public void onViewRecycled(ListItem.ViewHolder holder) {
            if (holder.item != null) {
                holder.item.onViewRecycled(holder);
                // Cleared so a holder that is recycled again without a new bind does not notify
                // the old item twice.
                holder.item = null;
            }
        }

        private View createFooterView(ViewGroup parent) {
            // Uses the custom footer layout if one is set; otherwise it builds a centred small
            // progress bar.
            if (footerLayoutId != 0) {
                return LayoutInflater.from(parent.getContext()).inflate(footerLayoutId, parent, false);
            }
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp padding, e.g. 24 px at density 2.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return footer;
        }
    }
}
