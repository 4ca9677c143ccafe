/*
 * Holds an image file path for an item_entemises_image row. An empty path shows the add-image
 * button, and any other path is decoded into a bitmap sized for a 144 by 90 dp slot. The item also
 * carries a selected flag and a position set by the caller; both are only stored and returned,
 * apart from the list index kept by the base class.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldafen.image.compress.BitmapDecoder;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;

public class ImageItem extends ListItem<String> {

    private boolean selected;
    /**
     * Set by the caller. getPosition returns this field, while getIndex reaches the base class's
     * list position through super.
     */
    private int position = 0;

    public ImageItem(String item) {
        super(item);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * 在列表中的下标
     */
    public int getIndex() {
        return super.getPosition();
    }

    public boolean isSelected() {
        return selected;
    }


    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        String item = getData();
        bindImage(context, view, item);
    }

    private static void bindImage(Context context, View view, String item) {
        ImageView imageView = (ImageView) ViewFinder.findViewCached(view, R.id.iv_image);

        // An empty or null path marks the add-image placeholder slot.
        if (TextUtils.isEmpty(item)) {
            imageView.setImageResource(R.drawable.btn_enterprise_image_add);
        } else {
            // The target size is converted from dp so the decoded bitmap fits the slot at the
            // screen's density; decoding runs on the binding thread.
            Bitmap bm = BitmapDecoder.decodeFile(item, ViewUtils.dpToPx(context, 144.0f), ViewUtils.dpToPx(context, 90.0f));
            imageView.setImageBitmap(bm);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_entemises_image;
    }
}
