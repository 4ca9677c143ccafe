/*
 * Checked base exception for request failures; the cause and message constructors pass through to
 * Exception, and each error type in this package extends it.
 */
package com.daldafen.gain.error;

import com.daldafen.gain.request.network.model.NetworkResponse;

/**
 * Exception style class encapsulating Gain errors
 */
@SuppressWarnings("serial")
public class RequestError extends Exception {

    public RequestError() {
    }

    public RequestError(NetworkResponse response) {
    }

    public RequestError(Throwable cause) {
        super(cause);
    }

    public RequestError(String message) {
        super(message);
    }

    public void setNetworkTimeMs(long networkTimeMs) {
    }
}
