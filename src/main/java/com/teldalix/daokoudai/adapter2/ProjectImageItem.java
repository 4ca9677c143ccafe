/*
 * Shows one project image in a list row, decoding it from a local file path held in the entry's
 * label; the row's clicks go to the item.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldafen.image.compress.BitmapDecoder;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.model.bean.account.UrlEntry;

/**
 * 图片item
 *
 */

public class ProjectImageItem extends ListItem<UrlEntry> {

    public ProjectImageItem(UrlEntry urlEntry) {
        super(urlEntry);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        convertView.setOnClickListener(this);
        UrlEntry urlEntry = getData();
        loadImage(context, convertView, urlEntry.getLabel());
    }

    /**
     * An empty or null path shows a fixed drawable. Otherwise the file is decoded with a 144 by 90
     * dp target converted to pixels, and the decode runs inside the bind call itself.
     */
    private static void loadImage(Context context, View convertView, String imagePath) {
        ImageView image = (ImageView) ViewFinder.findViewCached(convertView, R.id.image);
        if (TextUtils.isEmpty(imagePath)) {
            image.setImageResource(R.drawable.img_bg_for_focused_uri);
        } else {
            image.setImageBitmap(BitmapDecoder.decodeFile(imagePath,
                    ViewUtils.dpToPx(context, 144),
                    ViewUtils.dpToPx(context, 90)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_project_image;
    }
}
