/*
 * Empty marker error that the cache dispatcher posts when a cache step fails.
 */
package com.daldafen.gain.error;

public class NoNetworkError extends RequestError {
}
