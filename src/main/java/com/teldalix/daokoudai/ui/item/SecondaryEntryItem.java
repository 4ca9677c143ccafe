/*
 * List item for a second-row home entry: the list takes the row layout from getLayoutId, then
 * bindView fills the title and loads the icon from its URL. A tap on the row goes to this item's
 * own click handling.
 */
package com.teldalix.daokoudai.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.home.HomeEntry;
import com.teldalix.daokoudai.util.ViewFinder;

/**
 * Home entry of the second row: a small icon beside its title.
 */
public class SecondaryEntryItem extends ListItem<HomeEntry> {

    public SecondaryEntryItem(HomeEntry homeEntry) {
        super(homeEntry);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payload) {
        View convertView = viewHolder.itemView;
        // The row reports taps to this item, which is itself the click listener.
        convertView.setOnClickListener(this);
        TextView titleView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_title_secondary_entry);
        ImageView iconView = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_secondary_entry);
        titleView.setText(getData().getTitle());
        // Glide fetches the image asynchronously and puts it in the icon view once loaded; loading
        // into a reused view replaces the request made for its previous entry.
        Glide.with(context).load(getData().getImageUrl()).into(iconView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_secondary_entry;
    }
}
