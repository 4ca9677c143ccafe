/*
 * Shows one enterprise as a selectable list row; the row's clicks go to the item itself.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.EnterpriseItem;
import com.teldalix.daokoudai.util.ViewFinder;

public class CheckedTextAdapter extends ListItem<EnterpriseItem> {
    public CheckedTextAdapter(EnterpriseItem t) {
        super(t);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object data) {
        View view = holder.itemView;
        view.setOnClickListener(this);
        bindView(context, view, getData());
    }

    /**
     * Both checked views read the same flag, so they agree after every bind; only the first view
     * gets the short name as its text.
     */
    private static void bindView(Context context, View view, EnterpriseItem item) {
        CheckedTextView checkView = (CheckedTextView) ViewFinder.findViewCached(view, R.id.tv_check);
        CheckedTextView viewById = (CheckedTextView) ViewFinder.findViewCached(view, R.id.tv_check2);
        checkView.setText(item.getShortName());
        checkView.setChecked(item.isSelected());
        viewById.setChecked(item.isSelected());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sort;
    }
}
