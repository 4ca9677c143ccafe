/*
 * Binds one notice row: the notice title and its timestamp, formatted as a date-time string, go
 * into two TextViews.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.NoticeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeItem extends ListItem<NoticeInfo> {

  public NoticeItem(NoticeInfo object) {
    super(object);
  }

  @Override
  public void bindView(ViewHolder holder, int position, Context context, Object object) {
    View view = holder.itemView;//获取ViewHolder中的view
    view.setOnClickListener(this);
    NoticeInfo obj = getData();

    TextView recordTv = (TextView) ViewFinder.findViewCached(view, R.id.tv_record);
    TextView timeTv = (TextView) ViewFinder.findViewCached(view, R.id.tv_time);

    recordTv.setText(obj.title);//内容
    // obj.time is read as epoch milliseconds and printed in the device's default time zone; for
    // example 0 becomes 1970-01-01 00:00:00 on a UTC device. A new formatter is created on every
    // bind.
    timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(obj.time)));
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_record2;
  }

}
