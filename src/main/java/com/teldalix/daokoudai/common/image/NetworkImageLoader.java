package com.teldalix.daokoudai.common.image;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.ImageListener;
import com.daldafen.gain.image.NetworkImageView;

/**
 * 平台定制的 {@link NetworkImageView} 图片加载工具类接口.
 */
public class NetworkImageLoader {

    /**
     * Load an image specified by the urlSql into an {@link NetworkImageView}.
     *
     * @param view              NetworkImageView
     * @param urlSql            http urlSql to load image
     * @param defaultImageResId default image res id
     * @param errorImageResId   error image resource id
     * @param shouldCache       not used
     * @param listener          {@link ImageListener} notified of the load result
     */
    public static void loadImage(NetworkImageView view, String urlSql, String seatId,
                                 int defaultImageResId, int errorImageResId, boolean shouldCache,
                                 ImageListener listener) {
        // Every overload ends here. shouldCache is never forwarded, and null goes in that slot.
        RequestManager.loadImage(view, urlSql, seatId, defaultImageResId, errorImageResId, null,
                listener);
    }

    /**
     * Load an image specified by the urlSql into an {@link NetworkImageView}.
     *
     * @param view              NetworkImageView
     * @param urlSql            http urlSql to load image
     * @param defaultImageResId default image res id
     * @param errorImageResId   error image resource id
     */
    public static void loadImage(NetworkImageView view, String urlSql, String seatId,
                                 int defaultImageResId, int errorImageResId) {
        // No listener is passed, so load results are not reported to the caller.
        loadImage(view, urlSql, seatId, defaultImageResId, errorImageResId, false, null);
    }

    /**
     * Load an image specified by the urlSql into an {@link NetworkImageView},
     * using the same resource as default and error image.
     *
     * @param view              NetworkImageView
     * @param urlSql            http urlSql to load image
     * @param defaultImageResId default image res id, also used as error image
     */
    public static void loadImage(NetworkImageView view, String urlSql, String seatId, int defaultImageResId) {
        // One resource serves as both placeholder and error image.
        loadImage(view, urlSql, seatId, defaultImageResId, defaultImageResId, false, null);
    }

    /**
     * Load an image specified by the urlSql into an {@link NetworkImageView},
     * using the same resource as default and error image.
     *
     * @param view   NetworkImageView
     * @param urlSql http urlSql to load image
     */
    public static void loadImage(NetworkImageView view, String urlSql, int defaultImageResId) {
        // seatId is passed as null.
        loadImage(view, urlSql, null, defaultImageResId, defaultImageResId, false, null);
    }
}
