/*
 * Shows user messages as rows with a type icon, a title, a creation time and the content. The icon
 * depends on the message type and on whether it has been read. Activity messages hide the time,
 * and an empty title falls back to a fixed label. Items are read through the base class's getItem,
 * and the constructor passes null to BaseListAdapter.
 */
package com.teldalix.daokoudai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.BaseListAdapter;
import com.teldalix.daokoudai.model.bean.account.UserMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MessageAdapter extends BaseListAdapter<UserMessage> {


    public MessageAdapter() {
        super(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserMessage item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, null);
        }

        TextView title = (TextView) ViewFinder.findViewCached(convertView, R.id.item_message_title);
        TextView createdTime = (TextView) ViewFinder.findViewCached(convertView, R.id.item_message_date);
        TextView content = (TextView) ViewFinder.findViewCached(convertView, R.id.item_message_text);
        ImageView image_icon = (ImageView) ViewFinder.findViewCached(convertView, R.id.item_message_image);


        String titlename = item.getTitle();
        String String_type = item.getType();
        // The creation time is unboxed from a Long into milliseconds for the Date. Passing it
        // through the GregorianCalendar gives back the same instant, which is then formatted as
        // year.month.day hour:minute in the default time zone.
        Long datetime = item.getCreatedOn();
        Date date = new Date(datetime);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String datetimestr = simpleDateFormat.format(gc.getTime());
        String content_string = item.getContent();
        boolean isRead = item.isRead();

        // Each of the three known types, SYSTEM, ACTIVITY and REPLY, uses a light icon when unread
        // and a grey one when read. Any other type sets no icon, so a reused row keeps the image
        // it had before.
        if (String_type.equals("SYSTEM")) {
            if (!isRead) {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_system_light));
            } else {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_system_grey));
            }
        } else if (String_type.equals("ACTIVITY")) {
            if (!isRead) {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_activity_light));
            } else {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_activity_grey));
            }
        } else if (String_type.equals("REPLY")) {
            if (!isRead) {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_reply_light));
            } else {
                image_icon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.as_message_ico_reply_grey));
            }
        }

        // TextUtils.isEmpty treats null and an empty string alike, so both show the fixed label.
        if (TextUtils.isEmpty(titlename)) {
            title.setText("消息");
        } else {
            title.setText(titlename);
        }

        // Visibility is set in both branches because rows are reused, and a row reused from an
        // activity message would otherwise keep its time hidden.
        if (String_type.equals("ACTIVITY")) {
            createdTime.setVisibility(View.GONE);
        } else {
            createdTime.setVisibility(View.VISIBLE);
            createdTime.setText(datetimestr);
        }

        content.setText(content_string);

        return convertView;
    }

}
