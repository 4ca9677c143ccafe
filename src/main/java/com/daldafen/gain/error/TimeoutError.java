package com.daldafen.gain.error;

/**
 * Indicates that there was a timeout.
 */
public class TimeoutError extends NetworkError {

    /**
     * Subclass of NetworkError, so handlers that catch NetworkError also receive timeouts.
     */
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
