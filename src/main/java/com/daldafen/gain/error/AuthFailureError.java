package com.daldafen.gain.error;

import com.daldafen.gain.request.network.model.NetworkResponse;

/**
 * Error indicating that there was an authentication failure when performing a
 * Gain request.
 */
public class AuthFailureError extends RequestError {

    /**
     * Passes the response to RequestError, which stores nothing from it.
     */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
