/*
 * Reads a whole input stream into bytes or a string, and writes a string to an output stream. Each
 * method closes the streams it is given and reports failure by returning null or printing the
 * stack trace.
 */
package com.teldalix.daokoudai.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 本类包含关于输入流操作的一些实用方法。
 */
public class StreamUtils {

    /**
     * 二进制流数据转换为字符串。
     *
     * @param is
     *            输入流
     * @param encoding
     *            字符串编码
     * @return 字符串
     */
    public static String readString(InputStream is, String encoding) {
        // Returns null when the stream is null, when reading fails or when the encoding name is
        // unknown.
        String string = null;
        try {
            byte[] bytes = readBytes(is);
            if (bytes != null) {
                string = new String(bytes, encoding);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 二进制流数据转换为字节数据。
     *
     * @param is
     *            输入流
     * @return 字节数据数组
     */
    public static byte[] readBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] buffer = null;
        ByteArrayOutputStream bos = null;
        try {
            // Reads in 32 KB chunks until read returns -1 and keeps them all in memory, so the
            // whole stream must fit in memory.
            buffer = new byte[32768];
            bos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure drops the bytes read so far and yields null.
            buffer = null;
        } finally {
            // The caller's input stream is closed here in every case, so it cannot be read again
            // afterwards.
            closeQuietly(is);
            closeQuietly(bos);
        }
        return buffer;
    }

    public static void closeQuietly(InputStream ins) {
        try {
            if (ins != null) {
                ins.close();
            }
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(OutputStream ins) {
        try {
            if (ins != null) {
                ins.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 将字符串写入到流,写完进行close。
     * @param isoBody 字符串
     * @param os 输出流
     */
    public static void writeString(String isoBody, OutputStream os) {
        // With a null string the stream is left open, because the early return skips the close.
        if (isoBody == null || os == null) {
            return;
        }
        try {
            // getBytes with no argument uses the platform default charset.
            os.write(isoBody.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
        }
    }

}
