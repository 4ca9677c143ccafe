/*
 * Hooks that NineGridImageLayout calls for each cell. createImageView makes a center-cropped cell,
 * and subclasses must supply displayImage to fill it. The click hooks do nothing by default, and a
 * long click returns false, so it is not consumed.
 */
package com.daldafen.image.grid.plana;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * NineGridImageLayout 的适配器：生成格子、显示图片、处理点击和长按。
 */
public abstract class NineGridImageAdapter<T> {

    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected abstract void displayImage(Context context, ImageView imageView, T t);

    protected void onImageClick(Context context, ImageView imageView, int position, List<T> list) {
    }

    protected boolean onImageLongClick(Context context, ImageView imageView, int position, List<T> list) {
        return false;
    }
}
