/*
 * Binds one home entry row: the entry title goes into a TextView, and Glide loads the entry image
 * into a TextViewBackgroundTarget built around that same TextView. The text color is then picked
 * from the row position alone.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.TextViewBackgroundTarget;
import com.teldalix.daokoudai.model.bean.home.HomeEntry;

/**
 * 首页入口的Item
 */
public class HomeEntryBackgroundItem extends ListItem<HomeEntry> {

  /**
   * Built once in the constructor and applied on every bind, so only the URL changes between
   * binds.
   */
  com.bumptech.glide.request.RequestOptions requestOptions;

  public HomeEntryBackgroundItem(HomeEntry object) {
    super(object);

    // SIZE_ORIGINAL asks Glide to decode at the image's own size, fitCenter scales it within
    // bounds, and dontAnimate skips the fade when the image arrives.
    requestOptions = new com.bumptech.glide.request.RequestOptions()
        .placeholder(R.drawable.home_entry_placeholder).error(R.drawable.home_entry_placeholder)
        .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).fitCenter().dontAnimate();
  }

  @Override
  public void bindView(ViewHolder holder, int position, Context context, Object object) {
    View view = holder.itemView;//获取ViewHolder中的view
    view.setOnClickListener(this);
    HomeEntry obj = getData();

    TextView projectTv = (TextView) ViewFinder.findViewCached(view, R.id.tv_project);
    projectTv.setText(obj.getTitle());
    com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context)
        .load(obj.getImageUrl());
    requestBuilder.apply(requestOptions);
    // The target gets the TextView that also shows the title.
    requestBuilder.into(new TextViewBackgroundTarget(projectTv));

    // Only the first three positions get distinct colors; position 3 and every later row share
    // home_entry_text_4, so position 7 uses the fourth color.
    if(position == 0){
      projectTv.setTextColor(context.getResources().getColor(R.color.home_entry_text_1));//按位置设置字体颜色
    }else if(position == 1){
      projectTv.setTextColor(context.getResources().getColor(R.color.home_entry_text_2));
    }else if(position == 2){
      projectTv.setTextColor(context.getResources().getColor(R.color.home_entry_text_3));
    }else{
      projectTv.setTextColor(context.getResources().getColor(R.color.home_entry_text_4));
    }

  }

  @Override
  public int getLayoutId() {
    return R.layout.item_home_entry2;
  }

}
