/*
 * Runs one blocking HTTP exchange per call on the calling thread and turns a Request into a
 * NetworkResponse or a RequestError. performRequest configures the connection, writes any POST
 * body and collects the headers. It then hands the response or error stream to readBytes, which
 * copies it through pooled buffers and unzips gzip. A 2xx or 304 is returned, other statuses and
 * I/O failures become the matching error, and the connection is disconnected on every path.
 */
package com.daldafen.gain.request.network.stack;

import android.os.SystemClock;

import com.daldafen.gain.error.NetworkError;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.error.ServerError;
import com.daldafen.gain.error.TimeoutError;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.network.model.NetworkResponse;
import com.daldafen.gain.request.network.util.ByteArrayPool;
import com.daldafen.gain.request.network.util.HttpUtils;
import com.daldafen.gain.request.network.util.PooledByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * {@link HttpStack} over HttpURLConnection. Connect and read timeouts come from the request's
 * retry policy. A GET sends no body; a POST sends getBody() with getBodyContentType(). Response
 * headers are looked up case-insensitively, and a gzip body is unpacked.
 */
public class UrlConnectionStack implements HttpStack {

    /**
     * Shared by every call on this stack, and RequestManager gives one stack to all its network
     * dispatchers.
     */
    private final ByteArrayPool pool = new ByteArrayPool(64 * 1024);

    @Override
    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        // elapsedRealtime is monotonic, so the duration passed to NetworkResponse is not skewed by
        // wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            int timeout = request.getRetryPolicy().getTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Bypasses the connection's own HTTP cache, so caching is left to the request's Cache.
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                // A POST with no params sends no body and no Content-Type header.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }

            int statusCode = connection.getResponseCode();
            // Case-insensitive, so headers.get("Content-Encoding") matches whatever case the
            // server sends. Only the first value of each header is kept, and the null-keyed status
            // line is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            // For 400 and above the body comes from the error stream, which can be null; in that
            // case the body becomes an empty array.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getContentLength is -1 when the length is unknown, and the pooled stream then starts
            // at its minimum size.
            byte[] data = in == null ? new byte[0]
                    : readBytes(in, "gzip".equalsIgnoreCase(headers.get("Content-Encoding")),
                    connection.getContentLength());
            // The body is read before this check, but a ServerError carries only text such as
            // "HTTP 404". A 301 also throws, while a 304 is returned with the fourth argument
            // true.
            if (statusCode != 304 && (statusCode < 200 || statusCode > 299)) {
                throw new ServerError("HTTP " + statusCode);
            }
            return new NetworkResponse(statusCode, data, headers, statusCode == 304,
                    SystemClock.elapsedRealtime() - start);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it must be caught first to become a
            // TimeoutError rather than a NetworkError.
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            // connection stays null only when building the URL or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] readBytes(InputStream in, boolean gzip, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool, contentLength);
        byte[] buffer = pool.getBuffer(4096);
        try {
            if (gzip) {
                in = new GZIPInputStream(in);
            }
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // toByteArray copies the data out before the finally block hands the stream's buffer
            // back to the pool, so the result does not share pooled memory.
            return bytes.toByteArray();
        } finally {
            pool.returnBuffer(buffer);
            HttpUtils.closeOutputStream(bytes);
            HttpUtils.closeInputStream(in);
        }
    }
}
