/*
 * Static helpers that move image data between the network, Bitmap objects and disk. saveBitmap
 * writes a bitmap to a file, and decodeBitmap turns raw bytes into a bitmap. displayImage queues a
 * byte request and passes its response through decodeBitmap before setting it on an ImageView.
 */
package com.teldalix.daokoudai.common.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.listener.ResponseListener;
import com.daldafen.gain.multipart.MultipartBytesRequest;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.file.StreamUtils;
import com.teldalix.daokoudai.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {

  private static Map<Bitmap, Long> recycleMap = new HashMap<>();
  private static Map<String, Bitmap> adTempBitmaps = new HashMap<>();

  public static boolean saveBitmap(Bitmap bitmap, String path, String name) {
    OutputStream stream = null;
    try {
      StringBuffer buffer = new StringBuffer();
      buffer.append(path).append(File.separator).append(name);
      // The target is path, the platform separator, then name. If the directory does not exist,
      // the stream constructor throws and the method returns false.
      stream = new FileOutputStream(new File(buffer.toString()));
      bitmap.compress(CompressFormat.JPEG, 100, stream);
      stream.flush();
      stream.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      // Reached on both paths. If the FileOutputStream constructor threw, stream is still null
      // here.
      StreamUtils.closeQuietly(stream);
    }
  }

  public static Bitmap decodeBitmap(byte[] bytes) {
    Bitmap bitmap = null;

    try {
      // Null and zero-length input go to the catch below, which logs and leaves bitmap null.
      if (bytes == null || bytes.length == 0) {
        throw new NullPointerException("bytes不能为空");
      }
      // Bytes that are not a decodable image also yield null, so callers test the result instead
      // of expecting an exception.
      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    } catch (NullPointerException e) {
      Logger.logError(AppRoot.getAppContext(),"ImageUtils", e.getMessage(), e);
    } finally {
      return bitmap;
    }
  }

  public static void displayImage(String urlSql, final ImageView imageView, final int defaultResId) {
    // A zero or negative id skips the placeholder, leaving the view's current image until the
    // response arrives.
    if (defaultResId > 0) {
      imageView.setImageResource(defaultResId);
    }
    RequestManager.addRequest(new MultipartBytesRequest(urlSql,
            new ResponseListener<byte[]>() {
              @Override
              public void onResponse(byte[] response) {
                Bitmap bitmap = ImageUtils.decodeBitmap(response);
                // A response that fails to decode leaves the placeholder in place.
                if (bitmap != null) {
                  imageView.setImageBitmap(bitmap);
                }
              }

              @Override
              public void onErrorResponse(RequestError error) {
                imageView.setImageResource(defaultResId);
              }
            }
    ), "getImage");
  }
}
