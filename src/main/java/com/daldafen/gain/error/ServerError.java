package com.daldafen.gain.error;

/**
 * Indicates that there was a server error.
 */
public class ServerError extends RequestError {

    /**
     * Keeps only the message; no status code or response is stored.
     */
    public ServerError(String message) {
        super(message);
    }
}
