/*
 * Pairs a tracked view with its heat-map figures (rank, count, ratio) and holds the ImageView that
 * draws its heat spot. HeatMapView calls createImage once a bitmap is ready, then calls
 * updateLayout on every pass to keep the overlay over the view's screen position, and calls
 * isVisible to decide whether the overlay stays.
 */
package com.growingio.android.sdk.circle.heatmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.models.HeatMapData;
import com.growingio.android.sdk.models.ViewNode;

public class HeatMapItem {
    public View view;
    public ImageView imageView;
    public int rank;
    public int count;
    public double ratio;

    public HeatMapItem(ViewNode node, HeatMapData.Item result) {
        this.rank = result.getIndex();
        this.count = result.getCount();
        this.ratio = result.getRatio();
        this.view = node.view;
    }

    public void recycle() {
    }

    /**
     * Size comes from the view at creation and position is set later by updateLayout; FIT_XY
     * stretches the square bitmap over the view's rectangle.
     */
    public void createImage(Context context, Bitmap bitmap) {
        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(this.view.getWidth(), view.getHeight()));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void updateLayout() {
        if (imageView == null) return;

        int width = view.getWidth();
        int height = view.getHeight();
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

        // Params are replaced only when the size or position has changed, so an unmoved view
        // causes no new layout request. Screen coordinates serve as margins because the overlay
        // window fills the screen from the top left.
        if (layoutParams == null || layoutParams.width != width || layoutParams.height != height || layoutParams.leftMargin != locations[0] || layoutParams.topMargin != locations[1]) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = locations[0];
            layoutParams.topMargin = locations[1];

            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A view counts as visible only if it is VISIBLE, not fully transparent, and its root view is
     * still attached to a parent; getAlpha needs API 11.
     */
    @TargetApi(11)
    public boolean isVisible() {
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        if (isVisible) {
            isVisible = view.getAlpha() != 0.0f;
        }
        if (isVisible) {
            View rootView = view.getRootView();
            isVisible = rootView != null && rootView.getParent() != null;
        }
        return isVisible;
    }
}
