/*
 * Shows enterprises as logo tiles with a caption. getView reuses or inflates an item_enterprise
 * row, loads getLogoBig into the logo view and writes getShortName into the label.
 */
package com.teldalix.daokoudai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.filter.ViewTouchListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;

public class EnterpriseLogoAdapter extends ListDataAdapter<DkdCoreEnterprise> {

    private ViewTouchListener touchListener;

    /**
     * One ViewTouchListener is made per adapter and shared by every logo, where BannerAdapter
     * instead takes one from outside.
     */
    public EnterpriseLogoAdapter(){
        touchListener = new ViewTouchListener();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise, null);
        }

        DkdCoreEnterprise item = items.get(position);
        NetworkImageView logo = (NetworkImageView) ViewFinder.findViewCached(convertView, R.id.view_logo);
        // The listener is attached on every getView call, recycled rows included, so every logo
        // shown carries it.
        logo.setOnTouchListener(touchListener);
        NetworkImageLoader.loadImage(logo, item.getLogoBig(), R.drawable.enterprise_logo);
        TextView label = (TextView) ViewFinder.findViewCached(convertView, R.id.label);
        label.setText(item.getShortName());
        return convertView;
    }

}
