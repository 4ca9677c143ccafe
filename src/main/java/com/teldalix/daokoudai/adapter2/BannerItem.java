/*
 * Shows one home banner in a list row: the item wraps a DkdBanner, and bindView loads that
 * banner's image URL into the row's ImageView through Glide, using options built once in the
 * constructor.
 */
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

  /**
   * Built once per item and reused on every bind, so each bind only sets the URL and the target
   * view.
   */
  com.bumptech.glide.request.RequestOptions requestOptions;

  public BannerItem(DkdBanner object) {
    super(object);
    // One placeholder drawable covers both loading and failure; centerCrop fills the view, and
    // DiskCacheStrategy.ALL keeps both source and transformed data on disk.
    requestOptions = new com.bumptech.glide.request.RequestOptions()
        .placeholder(R.drawable.banner_placeholder)
        .error(R.drawable.banner_placeholder)
        .centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
  }

  @Override
  public void bindView(ViewHolder holder, int position, Context context, Object object) {

    View view = holder.itemView;//获取ViewHolder中的view
    // The item itself receives clicks on the whole row.
    view.setOnClickListener(this);
    DkdBanner obj = getData();

    ImageView bannerIv = (ImageView) ViewFinder.findViewCached(view, R.id.iv_banner);

    com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide
        .with(context).asBitmap();
    requestBuilder.load(obj.getImageUrl());
    requestBuilder.apply(requestOptions);
    requestBuilder.into(bannerIv);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_banner_2;
  }

}
