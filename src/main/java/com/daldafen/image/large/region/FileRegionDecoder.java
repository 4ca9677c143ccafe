/*
 * Holds a file's absolute path and opens a BitmapRegionDecoder on that file each time a decoder is
 * requested, rather than keeping one open.
 */
package com.daldafen.image.large.region;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

public class FileRegionDecoder implements RegionDecoderSource {

    private String path;

    public FileRegionDecoder(File file) {

        this.path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {

        return BitmapRegionDecoder.newInstance(path, false);
    }
}
