/*
 * Builds a multipart/form-data request body in memory: each text parameter as its own part, then
 * one part per file, then the closing boundary. Every file part uses the form field name files, a
 * filename made from its map key plus FileUtils.getExtension of the file, and the octet-stream
 * content type. Files larger than 300 KB are decoded and recompressed through BitmapSaver before
 * writing, and smaller ones are copied byte for byte.
 */
package com.teldalix.daokoudai.network;

import android.util.Log;

import com.daldafen.image.compress.BitmapDecoder;
import com.daldafen.image.compress.BitmapSaver;
import com.teldalix.daokoudai.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class MultipartUtils {

    /**
     * @param params 文件上传的文本参数
     * @param files 文件
     * @param boundary 边界标识
     */
    public static byte[] buildBody(Map<String, String> params, Map<String, File> files,
                                   String boundary) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Any exception is logged and rethrown unchecked, so no partial body is returned.
        try {

            // populate text parameters
            writeTextParts(bos, params, boundary);

            // populate file parameters
            String contentType = getDefaultMimeType();
            // Every part opens with --boundary, and writeEndBoundary must run after every file
            // part because its closing delimiter ends the body.
            writeFileParts(bos, files, boundary, contentType);

            // write end of the multipart data
            writeEndBoundary(bos, boundary);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("gain", "IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gain", "Exception writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    /**
     * 判断文件大小 大于300K 进行压缩
     * 以下为图片压缩代码
     */
    public static byte[] compressIfLarge(File f) throws Exception {
        byte[] bytes;
        // The threshold is 300 * 1024 = 307200 bytes, so a file of exactly that size is read
        // unchanged.
        if (f.length() > 300 * 1024) { // 300KB
            // Decodes the file with 0, 0 as the size arguments and passes 300 to
            // BitmapSaver.compressToBytes; the bytes it returns are written in place of the file's
            // own.
            bytes = BitmapSaver.compressToBytes(BitmapDecoder.decodeFile(f, 0, 0), f, 300);
        } else {
            bytes = readFileBytes(f);
        }
        return bytes;
    }

    public static void writeTextParts(ByteArrayOutputStream bos, Map<String, String> params, String boundary) throws Exception {
        // Parts follow the map's iteration order. A null value throws at getBytes, which ends the
        // loop and fails the whole build.
        for (final String name : params.keySet()) {
            final String value = params.get(name);
            // Each text part is --boundary, a Content-Disposition line naming the field, a blank
            // line, the UTF-8 value and a CRLF.
            StringBuilder bd = new StringBuilder()
                    .append("--" + boundary + "\r\n")
                    .append("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n")
                    .append("\r\n");
            try {
                bos.write(bd.toString().getBytes("utf-8"));
                bos.write(value.getBytes("utf-8"));
                bos.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFileParts(ByteArrayOutputStream bos, Map<String, File> files, String boundary, String contentType) throws Exception {
        for (String key : files.keySet()) {
            File f = files.get(key);
            // The key is replaced by key plus FileUtils.getExtension(f) and URL-encoded as the
            // filename, while the field name is always files, so map keys only set the filenames.
            key = key + FileUtils.getExtension(f);
            StringBuilder bd = new StringBuilder()
                    .append("--" + boundary + "\r\n")
                    .append("Content-Disposition: form-data; name=\"" + "files" + "\"; filename=\"" + URLEncoder.encode(key, "UTF-8") + "\"\r\n")
                    .append("Content-Type:" + contentType + "\r\n")
                    .append("\r\n");
            try {
                bos.write(bd.toString().getBytes("utf-8"));
                // The part header is written before compressing, so a caught IOException is
                // rethrown rather than leaving a header with no content.
                byte[] bytes = compressIfLarge(f);
                bos.write(bytes);
                bos.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static void writeEndBoundary(ByteArrayOutputStream bos, String boundary) throws Exception {
        // The closing delimiter is the boundary with -- before and after it, followed by CRLF.
        String endString = "--" + boundary + "--" + "\r\n";
        try {
            bos.write(endString.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件并转变成byte[]
     */
    public static byte[] readFileBytes(File file) throws Exception {
        // A missing file makes this constructor throw FileNotFoundException before anything is
        // read; once the file is open, the stream is closed in finally even if a read fails.
        FileInputStream is = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int cnt = 0;
        try {
            while ((cnt = is.read(buffer)) != -1) { // 先从磁盘读取文件数据到buffer中
                bos.write(buffer, 0, cnt);  // 再将buffer中的数据写入到ByteArrayOutputStream中
            }
        } finally {
            is.close();
        }
        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    public static String getDefaultMimeType() {
        // Used for every file part regardless of the file's real type.
        return "application/octet-stream";
    }
}
