/*
 * Queries MediaStore for external images whose size is above zero, newest first, and groups them
 * into albums by parent directory. Each image goes both into the "all images" album and into the
 * album for its directory. The directory albums sit in a LinkedHashMap, which keeps them in the
 * order each was first seen. The all album always comes first in the result, even when it is
 * empty. Every album's count is set from its item list before the callback runs, synchronously, on
 * the calling thread.
 */
package com.daldafen.image.model;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 MediaStore 读出本机图片，按所在目录分成相册。第一个相册总是“全部图片”（可能是空的）。
 */
public class LocalImageLoader {

    public interface LoadCallback {
        void loadComplete(List<ImageInfo> folders);
    }

    private final Activity activity;

    /**
     * type 是要读的媒体类型，1 = 图片（选择器只用这一种）。
     */
    public LocalImageLoader(Activity activity, int type) {
        this.activity = activity;
    }

    public void load(LoadCallback callback) {
        ImageInfo all = new ImageInfo();
        all.setName("全部图片");
        all.setPath("");
        Map<String, ImageInfo> folders = new LinkedHashMap<>();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE};
        // SIZE>0 drops zero-byte rows. DATE_ADDED DESC orders each album newest first, so an
        // album's first item is its newest image.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query may return null, and then the result holds only the empty all album.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped entirely, so they are counted in no album.
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem(path, cursor.getLong(1), cursor.getLong(2));
                all.getItems().add(item);

                // The album key is the absolute parent path, so "/sdcard/DCIM/a.jpg" lands under
                // key "/sdcard/DCIM" with name "DCIM". A path with no parent goes under key ""
                // with an empty name.
                File dir = new File(path).getParentFile();
                String dirPath = dir == null ? "" : dir.getAbsolutePath();
                ImageInfo folder = folders.get(dirPath);
                if (folder == null) {
                    folder = new ImageInfo();
                    folder.setPath(dirPath);
                    folder.setName(dir == null ? "" : dir.getName());
                    folders.put(dirPath, folder);
                }
                folder.getItems().add(item);
            }
            cursor.close();
        }

        List<ImageInfo> result = new ArrayList<>();
        result.add(all);
        result.addAll(folders.values());
        // Counts are set after the loop, once every list is complete; the all album's count is the
        // total number of images.
        for (ImageInfo folder : result) {
            folder.setCount(folder.getItems().size());
        }
        callback.loadComplete(result);
    }
}
