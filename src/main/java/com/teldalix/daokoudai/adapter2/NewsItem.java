/*
 * Binds one news entry to a row with a thumbnail, title and formatted date. Both the row and its
 * image send clicks to the item, and the thumbnail is loaded as a bitmap through Glide using the
 * options held in placeholderOptions.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.home.CommonNews;

public class NewsItem extends ListItem<CommonNews> {


    public NewsItem(CommonNews news) {
        super(news);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        convertView.setOnClickListener(this);

        CommonNews news = getData();
        ImageView newsImage = (ImageView) ViewFinder.findViewCached(convertView, R.id.image);
        newsImage.setOnClickListener(this);

        // The builder is configured step by step, and into starts the load. A missing or failed
        // image shows bg_default, centre-cropped.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(news.getImageUrl());
        requestBuilder.apply(placeholderOptions);
        requestBuilder.into(newsImage);

        TextView newsTitle = (TextView) ViewFinder.findViewCached(convertView, R.id.title);
        TextView date = (TextView) ViewFinder.findViewCached(convertView, R.id.date);
        newsTitle.setText(news.getTitle());
        // The label time is passed through DateStrings.formatDate before it is shown.
        date.setText(DateStrings.formatDate(news.getLableTime()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.model_information_news;
    }

    /**
     * Per-item Glide options: the same default drawable serves as both placeholder and error
     * image, images are centre-cropped, and DiskCacheStrategy.ALL caches both the source data and
     * the transformed result.
     */
    RequestOptions placeholderOptions = new RequestOptions()
            .placeholder(R.drawable.bg_default)
            .error(R.drawable.bg_default)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

}
