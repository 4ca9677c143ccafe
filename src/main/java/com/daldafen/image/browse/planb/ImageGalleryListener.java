/*
 * Interface with no methods, implemented by ImageGalleryV2Activity.
 */
package com.daldafen.image.browse.planb;

public interface ImageGalleryListener {
}
