/*
 * Holds a response body, its headers and a not-modified flag in final fields; NetworkDispatcher
 * checks the flag to decide whether to skip parsing.
 */
package com.daldafen.gain.request.network.model;

import java.io.Serializable;
import java.util.Map;

public class NetworkResponse implements Serializable {

    /**
     * Raw data from this response.
     */
    public final byte[] data;

    /**
     * Response headers.
     */
    public final Map<String, String> headers;

    /**
     * True if the response was not modified.
     */
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs) {
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    /**
     * Shorthand for an ordinary reply: notModified is false, so it is always parsed.
     */
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0L);
    }

}
