package com.daldafen.gain.error;

/**
 * Error indicating that a request has been canceled successfully
 */
public class CancelError extends RequestError {
}
