package com.daldafen.gain.request.network.util;

import android.text.TextUtils;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.error.EmptyResponseError;
import com.daldafen.gain.ssl.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpResponseReader {

    /**
     * Returns the value for the ResponseHeader value
     *
     * @param response param response
     * @param name     param name
     * @return String
     */
    public static String getHeaderValue(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }

    /**
     * Whether the response is gzip encoded
     *
     * @param response param response
     * @return true if the content encoding is gzip
     */
    public static boolean isGzipEncoded(HttpResponse response) {
        // TextUtils.equals accepts null, so a missing header counts as not gzip. The match is
        // exact and case-sensitive.
        return TextUtils.equals(getHeaderValue(response, "Content-Encoding"), "gzip");
    }

    /**
     * Reads the contents of HttpResponse into a byte[].
     *
     * @param response param response
     * @return byte[]
     */
    public static byte[] entityToBytes(HttpResponse response, ByteArrayPool byteArrayPool, Request<?> request)
            throws IOException, EmptyResponseError {
        HttpEntity entity = response.getEntity();
        InputStream in = entity.getContent();
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(byteArrayPool,
                (int) entity.getContentLength());
        byte[] buffer = null;
        try {
            // Wraps the stream at most once; a stream that is already a GZIPInputStream is used as
            // it is.
            if (in != null && isGzipEncoded(response) && !(in instanceof GZIPInputStream)) {
                in = new GZIPInputStream(in);
            }

            if (in == null) {
                throw new EmptyResponseError();
            }

            // total size in KB
            long total = response.getEntity().getContentLength();
            // Rounds up to whole KB: 2048 bytes gives 2 and 2049 gives 3. An unknown length of -1
            // gives 1.
            int totalKb = (int) (total % 1024 == 0 ? total / 1024 : total / 1024 + 1);

            // set file buffer with byte array chunks
            buffer = byteArrayPool.getBuffer(1024 * 32);
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
                if (request != null && request.shouldReportProgress()) {
                    // Counts decoded bytes with the same rounding. For a gzip body, currentKb can
                    // exceed totalKb, because Content-Length gives the compressed size.
                    int currentKb =
                            bytes.size() % 1024 == 0 ?
                                    bytes.size() / 1024 : bytes.size() / 1024 + 1;
                    request.getContext().getDelivery().postProgress(request, currentKb, totalKb);
                }
            }
            return bytes.toByteArray();
        } finally {
            // Runs on every exit, including early throws: it consumes the entity, returns the
            // buffer (null is accepted), and closes both streams.
            try {
                entity.consumeContent();
            } catch (IOException e) {
                DebugLog.w("Error occured when calling consumingContent");
            }
            byteArrayPool.returnBuffer(buffer);
            HttpUtils.closeOutputStream(bytes);
            HttpUtils.closeInputStream(in);
        }
    }
}
