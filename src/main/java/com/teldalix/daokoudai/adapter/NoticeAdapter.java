/*
 * Lists DkdNotice entries as single text rows, reusing or inflating an item_notice row in getView.
 */
package com.teldalix.daokoudai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.bean.home.DkdNotice;

public class NoticeAdapter extends ListDataAdapter<DkdNotice> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, null);
        }

        DkdNotice item = items.get(position);
        TextView label = (TextView) ViewFinder.findViewCached(convertView, R.id.label);
        // Tag and title are joined by a full-width colon: tag "A" with title "B" shows as "A：B".
        label.setText(item.getTag() + "：" + item.getTitle());
        return convertView;
    }

}
