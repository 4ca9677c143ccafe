package com.daldafen.gain.request.network.util;

import com.daldafen.gain.request.network.model.NetworkResponse;

import java.util.Map;

/**
 * Reads the headers of a {@link NetworkResponse}.
 */
public class HttpHeaderParser {

    /**
     * @return the time in ms until which the response may be served from the cache, from
     * "Cache-Control: max-age"; 0 (not cacheable) without max-age or with no-cache/no-store
     */
    public static long parseCacheHeaders(NetworkResponse response) {
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl == null) {
            return 0;
        }
        long maxAge = 0;
        for (String token : cacheControl.split(",")) {
            token = token.trim();
            if (token.equals("no-cache") || token.equals("no-store")) {
                return 0;
            }
            if (token.startsWith("max-age=")) {
                try {
                    maxAge = System.currentTimeMillis() + Long.parseLong(token.substring(8)) * 1000;
                } catch (NumberFormatException ignore) {
                    return 0;
                }
            }
        }
        return maxAge;
    }

    /**
     * @return the charset parameter of the Content-Type header, or defaultCharset
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }
}
