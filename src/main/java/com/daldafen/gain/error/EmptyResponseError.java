package com.daldafen.gain.error;

import com.daldafen.gain.request.network.model.NetworkResponse;

/**
 * Error indicating that the server response is empty
 */
public class EmptyResponseError extends RequestError {

    /**
     * entityToBytes throws this when the content stream is null.
     */
    public EmptyResponseError() {
    }

    public EmptyResponseError(NetworkResponse response) {
        super(response);
    }
}
