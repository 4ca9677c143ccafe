/*
 * Binds PictureInfo items into RecyclerView rows that show a name and a network image.
 * onCreateViewHolder inflates the row and caches its two views in ImageItemViewHolder, then
 * onBindViewHolder fills them and picks the image URL from the alternate flag, so a setAlternate
 * change shows only in rows bound after it.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.model.PictureInfo;

/**
 * 图片的adapter
 */
public class ImageItemAdapter extends RecyclerDataAdapter<PictureInfo> {
    /**
     * When true, rows load the display picture instead of the plain picture.
     */
    private boolean alternate; //是否使用替代图片

    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageItemViewHolder viewHolder = (ImageItemViewHolder)holder;
        // One listener, the adapter itself, serves every row, and the position tag is what tells
        // the rows apart.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(position);
        PictureInfo data = getItem(position);
        viewHolder.title.setText(data.getName());
        String picUrl;
        if (alternate) {
            picUrl = data.getDisplayPicture();
        } else {
            picUrl = data.getPicture();
        }
        // Non-empty handling params are appended as a query string, e.g. a.jpg with w=200 loads
        // a.jpg?w=200.
        if (TextUtils.isEmpty(data.getPicHandleParams()))
            NetworkImageLoader.loadImage(viewHolder.image, picUrl, 0);
        else
            NetworkImageLoader.loadImage(viewHolder.image, picUrl + "?" + data.getPicHandleParams(), 0);
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = android.view.View.inflate(parent.getContext(), R.layout.list_item_image, null);
        return new ImageItemViewHolder(view);
    }

    public static class ImageItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public NetworkImageView image;

        public ImageItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) ViewFinder.findView(itemView, R.id.image_title);
            image = (NetworkImageView) ViewFinder.findView(itemView, R.id.picture);
        }
    }
}
