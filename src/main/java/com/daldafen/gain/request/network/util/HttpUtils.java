package com.daldafen.gain.request.network.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

import com.daldafen.gain.ssl.DebugLog;

public class HttpUtils {

    /**
     * generate the multipart boundary string
     *
     * @return the boundary string
     */
    public static String generateBoundary() {
        // A random UUID makes it unlikely that the boundary appears inside any part's content.
        return UUID.randomUUID().toString();
    }

    /**
     * Gets the multipart request's content type.
     *
     * @param boundary param boundary
     * @return String
     */
    public static String getMultipartContentType(String boundary) {
        // A boundary of "abc" gives "multipart/form-data; boundary=abc".
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * keep alive
     *
     * @param headers param headers
     * @return Map
     */
    public static Map<String, String> addDefaultHeaders(Map<String, String> headers) {
        // Modifies and returns the same map, replacing any existing values for these keys. A null
        // map throws NullPointerException.
        headers.put("Accept-Encoding", "gzip");
        headers.put("Charset", "UTF-8");
        headers.put("connection", "keep-alive");
        headers.put("User-Agent", "Fiddler");
        return headers;
    }

    /**
     * keep alive
     *
     * @param headers  param headers
     * @param boundary param boundary
     * @return Map
     */
    public static Map<String, String> addMultipartHeaders(Map<String, String> headers, String boundary) {
        // Adds the same defaults plus a Content-Type carrying the boundary, which must match the
        // boundary used to build the body.
        headers.put("Accept-Encoding", "gzip");
        headers.put("Charset", "UTF-8");
        headers.put("connection", "keep-alive");
        headers.put("User-Agent", "Fiddler");
        headers.put("Content-Type", getMultipartContentType(boundary));
        return headers;
    }

    /**
     * close input stream, release resources
     *
     * @param is param InputStream
     */
    public static void closeInputStream(InputStream is) {
        // Accepts null and ignores close failures, so cleanup in finally blocks cannot throw.
        if (is != null) {
            try {
                is.close();
            } catch (IOException ignore) {
                /* ignore */
            }
        }
    }

    /**
     * close output stream, release resources
     *
     * @param os param OutputStream
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ignore) {
                /* ignore */
            }
        }
    }

    /**
     * build the multipart request body parameters
     *
     * @param textParams param textParams
     * @param fileParams param fileParams
     * @param boundary param boundary
     *
     * @return byte[]
     */
    public static byte[] buildMultipartBody(
            Map<String, String> textParams,
            Map<String, File> fileParams,
            String boundary) {

        // Order matters: string parts, then file parts, then the end marker last. An error is
        // rethrown unchecked, so no partial body is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // the text section
            MultipartUtils.writeStringParts(bos, textParams, boundary);
            // the file section
            MultipartUtils.writeFileParts(bos, fileParams, boundary, getBinaryContentType());
            // the end of the multipart request
            MultipartUtils.writeMultipartEnd(bos, boundary);
        } catch (IOException io) {
            DebugLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(io);
        } catch (Exception e) {
            DebugLog.e("Exception writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    /**
     * Gets the binary content file type
     *
     * @return String
     */
    public static String getBinaryContentType() {
        // Every file part uses this one type, whatever the file's extension.
        return "application/octet-stream";
    }
}
