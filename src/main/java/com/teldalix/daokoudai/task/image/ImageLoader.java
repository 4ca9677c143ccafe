/*
 * Loads video thumbnails into ImageViews and saves screenshots through the shared TaskScheduler.
 * displayImage first tries the memory cache. On a miss, it queues a unique task keyed by the url,
 * and that task extracts a frame on the dispatcher thread, caches it and hands it back on the main
 * thread. The view's tag records the latest requested url, so late results for a reused view are
 * ignored. showScreenshot cancels pending image loads, saves the bitmap on the dispatcher thread,
 * and then shows the saved file.
 */
package com.teldalix.daokoudai.task.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.daldafen.image.large.LargeImageView;
import com.daldafen.image.large.region.FileRegionDecoder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.task.ResultCallback;
import com.teldalix.daokoudai.task.Task;
import com.teldalix.daokoudai.task.TaskScheduler;
import com.teldalix.daokoudai.task.Worker;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.file.CaptureFiles;

import java.io.File;
import java.util.HashMap;

/**
 * 图片加载工具，使用单线程池和LRU缓存加载图片。
 * <ol>
 * <li>保存路径生成</li>
 * <li>预加载</li>
 * <li>缓存</li>
 * <li>生成图片</li>
 * </ol>
 */
public class ImageLoader {

    /**
     * Created lazily by displayImage; release resets it to null.
     */
    private static BitmapLruCache memoryCache;

    public static void release() {
        // Stops the scheduler's thread and drops its queue. The next getInstance starts a new one.
        TaskScheduler.destroy();
        memoryCache = null;
    }

    /**
     * 从视频中取一帧显示到imageView，placeholderRes大于0时先显示占位图。
     */
    public static void displayImage(final Context context, final ImageView imageView, final String url, final int placeholderRes) {
        // 显示之前，必须初始化
        if (memoryCache == null) {
            // Sized once, from the first context passed in.
            memoryCache = new BitmapLruCache(computeCacheSize(context));
        }
        // 设置tag的视图就是设置视图的标记
        // 标记最新要显示的图片
        // 保证图片加载完成后，设置与被显示为同一个任务
        imageView.setTag(R.id.item_id, url);
        // On a cache hit, the placeholder is replaced at once by the cached bitmap.
        if (placeholderRes > 0) {
            imageView.setImageResource(placeholderRes);
        }
        // 这里不需要再保存到本地文件
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Task<Bitmap> task = new Task<>(new Worker() {

                @Override
                public void execute(Task task) {
                    Bitmap bitmap = extractFrame(url);
                    // On failure the result stays null, and the callback puts the placeholder
                    // back.
                    if (bitmap != null) {
                        task.setResult(bitmap);
                        // 该结果只要计算完毕，则无论如何都会写入一次内存
                        // 以后相同的任务不用再执行了，生成的Bitmap直接使用
                        memoryCache.putBitmap(url, bitmap);
                    }
                }
            }, new ResultCallback<Bitmap>() {

                @Override
                public void onResult(Bitmap result) {
                    if (result != null) {
                        String tagUrl = (String) imageView.getTag(R.id.item_id);
                        // Stops a result for an earlier url from landing in a view that now shows
                        // another item.
                        if (TextUtils.equals(tagUrl, url)) {
                            imageView.setImageBitmap(result);
                        }
                    } else if (placeholderRes > 0 && TextUtils.equals((String) imageView.getTag(R.id.item_id), url)) {
                        imageView.setImageResource(placeholderRes);
                    }
                }
            });
            task.setKey(url);
            // With the url as key and unique set, a request for a url that is already queued or
            // running is dropped.
            task.setUnique(true);
            // This tag lets showScreenshot cancel image loads that are still queued.
            task.setTag("TASK_IMAGE_TAG_CANCEL");
            TaskScheduler.getInstance().add(task);
        }
    }

    public static void showScreenshot(final Context context, final Bitmap bitmap, final ConstraintLayout layout) {
        final Button btnScreenshot = (Button) ViewFinder.findView(layout, R.id.btn_screen);
        final Button btnShare = (Button) ViewFinder.findView(layout, R.id.btn_share);
        // The buttons stay disabled until the save completes with a non-null file.
        btnScreenshot.setEnabled(false);
        btnShare.setEnabled(false);

        // 取消排队中的图片加载任务
        TaskScheduler.getInstance().cancel("TASK_IMAGE_TAG_CANCEL");
        Task task = new Task<>(new Worker() {

            @Override
            public void execute(Task task) {
                File saveFile = CaptureFiles.getHomeCacheFile(context);
                ImageUtils.saveBitmap(bitmap, saveFile.getParent(), saveFile.getName());
                // The result is the target file, set after saveBitmap returns.
                task.setResult(saveFile);
            }
        }, new ResultCallback<File>() {

            @Override
            public void onResult(File result) {
                if (result != null) {
                    ToastUtils.showLongToast("\u5c4f\u5e55\u622a\u56fe\u6210\u529f\uff0c\u53cc\u51fb\u5c4f\u5e55\u653e\u5927");
                    LargeImageView imageView = (LargeImageView) ViewFinder.findView(layout, R.id.image_large);
                    imageView.setImage(new FileRegionDecoder(result));
                    imageView.setBackgroundResource(R.color.image_viewer_bg);

                    Button btnScreenshot = (Button) ViewFinder.findView(layout, R.id.btn_screen);
                    Button btnShare = (Button) ViewFinder.findView(layout, R.id.btn_share);
                    btnScreenshot.setEnabled(true);
                    btnShare.setEnabled(true);
                }
            }
        });
        // This task has no key, so it is always queued. It has no tag, so cancelling image tasks
        // leaves it in place.
        TaskScheduler.getInstance().add(task);
    }

    /**
     * 从视频地址中获取一帧图片，失败时返回null
     */
    protected static Bitmap extractFrame(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            // 设置数据源
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            // Without a time argument, the retriever picks which frame to return.
            frame = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            // Any failure leaves frame null.
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on every path, including failure.
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return frame;
    }

    /**
     * 根据应用最大堆内存来计算图片内存缓存的大小。
     */
    protected static int computeCacheSize(Context context) {
        if (context == null) {
            throw new NullPointerException("context\u4e0d\u80fd\u4e3a\u7a7a");
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so the cache gets a fifth of it in bytes. For example,
        // 128 gives 134217728 / 5 = 26843545.
        return manager.getMemoryClass() * 1024 * 1024 / 5;
    }

    /**
     * 兼容各个版本，计算图片占用内存大小，因为图片大小不能由文件长度计算。
     */
    protected static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap\u4e0d\u80fd\u4e3a\u7a7a");
        }
        // Every branch below assigns size, so -1 is never returned.
        int size = -1;
        int sdkInt = Build.VERSION.SDK_INT;
        // 12之前直接用缓冲区大小，即每行字节乘以行数
        if (sdkInt < Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 = 40000.
            size = bitmap.getRowBytes() * bitmap.getHeight();
        } else if (sdkInt < Build.VERSION_CODES.KITKAT) {// 12-19用有效区域计算大小
            size = bitmap.getByteCount();
        } else {// 最新版本在有效区域的基础上由系统额外分配
            // This can exceed getByteCount when a reused bitmap sits on a larger allocation.
            size = bitmap.getAllocationByteCount();
        }
        return size;
    }

}
