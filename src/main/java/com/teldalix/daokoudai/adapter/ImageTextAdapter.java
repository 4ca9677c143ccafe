/*
 * Binds SlideBarItem entries to image-and-caption cells in a RecyclerView. onCreateViewHolder
 * inflates item_image_text into an ImageTextViewHolder. onBindViewHolder loads the item's image
 * into the logo, sets its title as the label and wires the logo for touches and clicks.
 */
package com.teldalix.daokoudai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.filter.ViewTouchListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.bean.SlideBarItem;

public class ImageTextAdapter extends RecyclerDataAdapter<SlideBarItem> {
    /**
     * Null until setTouchListener is called; onBindViewHolder passes it on as it stands.
     */
    private ViewTouchListener touchListener;
    public void setTouchListener(ViewTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageTextViewHolder vHolder = (ImageTextViewHolder) holder;
        SlideBarItem item = getItem(position);
        NetworkImageLoader.loadImage(vHolder.logo, item.getImageUrl(), R.drawable.button);
        vHolder.logo.setOnTouchListener(touchListener);
        // The adapter itself receives clicks on the logo; the position tag set next is what links
        // the clicked view back to its item.
        vHolder.logo.setOnClickListener(this);
        vHolder.logo.setTag(position);
        vHolder.label.setText(item.getTitle());
    }

    @Override
    public ImageTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root drops the layout_ attributes on the item's root view.
        View v = View.inflate(parent.getContext(), R.layout.item_image_text, null);
        return new ImageTextViewHolder(v);
    }

    /**
     * Looks up both child views once per holder, so binding does not search the view tree again.
     */
    public static class ImageTextViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public NetworkImageView logo;
        public ImageTextViewHolder(View itemView){
            super(itemView);
            label = (TextView) ViewFinder.findView(itemView, R.id.label);
            logo = (NetworkImageView) ViewFinder.findView(itemView, R.id.view_logo);
        }
    }
}
