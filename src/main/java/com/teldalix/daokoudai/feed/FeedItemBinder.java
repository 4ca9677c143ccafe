/*
 * Binds a FeedItem to a list row: it supplies the row layout and puts the item's content text into
 * the content view.
 */
package com.teldalix.daokoudai.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;

public class FeedItemBinder extends ListItem<FeedItem> {

    public FeedItemBinder(FeedItem o) {
        super(o);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_layout;
    }


    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object listener) {
        View itemView = viewHolder.itemView;
        // The item itself is the row's click listener, so taps go to the ListItem base; setting it
        // on each bind replaces the listener left by a reused row.
        itemView.setOnClickListener(this);
        TextView contentView = (TextView) itemView.findViewById(R.id.content);
        contentView.setText(getData().getContent());
    }


}
