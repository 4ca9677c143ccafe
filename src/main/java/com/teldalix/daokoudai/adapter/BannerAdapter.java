/*
 * Fills a list-style view with banner images. getView reuses or inflates an item_banner row, loads
 * the DkdBanner's image URL into its logo view and attaches the touch listener given through
 * setTouchListener.
 */
package com.teldalix.daokoudai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.filter.ViewTouchListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.bean.home.DkdBanner;

public class BannerAdapter extends ListDataAdapter<DkdBanner> {
    /**
     * Null until setTouchListener is called; getView passes it on as it stands.
     */
    private ViewTouchListener touchListener;
    public void setTouchListener(ViewTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflating without a parent means the layout_ attributes on the row's root in the XML
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, null);
        }

        DkdBanner item = items.get(position);
        NetworkImageView logo = (NetworkImageView) ViewFinder.findViewCached(convertView, R.id.view_logo);
        logo.setOnTouchListener(touchListener);
        NetworkImageLoader.loadImage(logo, item.getImageUrl(), R.drawable.banner);

        return convertView;
    }
}
