/*
 * Binds one HomeEntry into a row showing its title and an image fetched with Glide as a bitmap.
 * The request options use the loading drawable as both the placeholder and the error image, so a
 * failed load looks the same as one still in progress.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.home.HomeEntry;

public class HomeEntryItem extends ListItem<HomeEntry> {

    /**
     * Built once per item and applied on each bind. SIZE_ORIGINAL asks for the image at its source
     * size rather than the view's size, and dontAnimate shows it without a transition.
     */
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.bg_recyclerview_loading)
            .error(R.drawable.bg_recyclerview_loading)
            .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
            .fitCenter()
            .dontAnimate();

    public HomeEntryItem(HomeEntry homeEntry) {
        super(homeEntry);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object payloads) {
        final View convertView = viewHolder.itemView;
        convertView.setOnClickListener(this);
        HomeEntry homeEntry = getData();

        TextView titleView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_title_home_entry_item);
        ImageView iconView = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_home_entry_item);

        titleView.setText(homeEntry.getTitle());
        // Glide.with(context) ties the load to that context's lifecycle. into() starts the load
        // and replaces any earlier request on the recycled iconView.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder.load(homeEntry.getImageUrl());
        requestBuilder.apply(requestOptions);
        requestBuilder.into(iconView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_entry_item;
    }
}
