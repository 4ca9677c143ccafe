/*
 * Fills item_triple_text rows from Schoolmate entries, writing each entry's name, position and
 * relation into three text views.
 */
package com.teldalix.daokoudai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.bean.Schoolmate;

public class TripleTextAdapter extends ListDataAdapter<Schoolmate> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_triple_text, null);
        }

        Schoolmate item = items.get(position);
        // The name goes into secondary_contact_ccr_id, the position into secondary_contact_title
        // and the relation into secondary_contact_money.
        TextView ccr = (TextView) ViewFinder.findViewCached(convertView, R.id.secondary_contact_ccr_id);
        ccr.setText(item.getName());
        TextView title = (TextView) ViewFinder.findViewCached(convertView, R.id.secondary_contact_title);
        title.setText(item.getPosition());
        TextView money = (TextView) ViewFinder.findViewCached(convertView, R.id.secondary_contact_money);
        money.setText(item.getRelation());
        return convertView;
    }

}
