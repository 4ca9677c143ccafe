package com.daldafen.gain.error;

/**
 * Indicates that there was a network error when performing a Gain request.
 */
public class NetworkError extends RequestError {

    /**
     * NetworkDispatcher posts this when performRequest returns null, including for an accepted
     * not-modified reply.
     */
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
