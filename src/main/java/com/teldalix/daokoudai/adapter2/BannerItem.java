package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.home.DkdBanner;

/**
 * 首页Banner的Item
 */
public class BannerItem extends ListItem<DkdBanner> {

  com.bumptech.glide.r.e_2 requestOptions;

  /**
   * Options are built once per item and reused by every bindView call for it.
   */
  public BannerItem(DkdBanner object) {
    super(object);
    requestOptions = new com.bumptech.glide.r.e_2()
        .c(2131230951)
        .a(2131230951)
        .b().a(com.bumptech.glide.o.o.i.a);
  }

  @Override
  public void bindView(ViewHolder holder, int position, Context context, Object object) {

    // Views are recycled, so the click listener is set again on every bind and points at this
    // item.
    View view = holder.itemView;//获取ViewHolder中的view
    view.setOnClickListener(this);
    DkdBanner obj = getData();

    ImageView bannerIv = (ImageView) ViewFinder.findViewCached(view, R.id.iv_banner);

    com.bumptech.glide.j<Bitmap> requestBuilder = com.bumptech.glide.c_2
        .e(context).d();
    // The URL, the options and then the ImageView target all go to the same request builder,
    // target last.
    requestBuilder.a(obj.getImageUrl());
    requestBuilder.a(requestOptions);
    requestBuilder.a(bannerIv);
  }

  @Override
  public int getLayoutId() {
    return 2131493338;
  }

}
