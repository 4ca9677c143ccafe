package com.daldafen.image.zoom;

import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 给普通 ImageView 加上双指缩放、双击放大和单击回调（OnViewTapListener 继承自 PhotoViewAttacher）。
 * 换了图片后调用 update()。
 */
public class ImageZoomAttacher extends PhotoViewAttacher {

    public ImageZoomAttacher(ImageView imageView) {
        super(imageView);
    }
}
