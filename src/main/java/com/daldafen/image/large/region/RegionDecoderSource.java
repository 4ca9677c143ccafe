/*
 * Supplies a fresh BitmapRegionDecoder on request; opening may throw IOException.
 */
package com.daldafen.image.large.region;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface RegionDecoderSource {

    BitmapRegionDecoder createDecoder() throws IOException;
}
