package com.daldafen.gain.error;

import com.daldafen.gain.request.network.model.NetworkResponse;

/**
 * Error indicating that there was a parse error
 */
public class ParseError extends RequestError {

    /**
     * Passes the response to RequestError, which stores nothing from it.
     */
    public ParseError(NetworkResponse response) {
        super(response);
    }
}
