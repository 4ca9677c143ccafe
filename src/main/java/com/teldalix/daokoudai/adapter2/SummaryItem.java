/*
 * Binds one message summary to a clickable row showing its title, content and time, with the time
 * formatted by DateStrings.formatDateTime.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.bean.MessageItem;
import com.teldalix.daokoudai.date.DateStrings;

public class SummaryItem extends ListItem<MessageItem> {

    public SummaryItem(MessageItem messageItem) {
        super(messageItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_message_summary;
    }

    @Override
    public void bindView(ViewHolder h, int position, Context context, Object payload) {
        View v = h.itemView;
        // The whole row routes clicks to this item, set again on each bind since the view may be
        // reused.
        v.setOnClickListener(this);
        MessageItem messageItem = getData();
        // Views are looked up with ViewFinder.findView on every bind.
        TextView title = (TextView) ViewFinder.findView(v, R.id.textView_title);
        TextView content = (TextView) ViewFinder.findView(v, R.id.textView_content);
        TextView time = (TextView) ViewFinder.findView(v, R.id.textView_date);
        title.setText(messageItem.title);
        content.setText(messageItem.content);
        time.setText(DateStrings.formatDateTime(messageItem.time));
    }

}
