package com.daldafen.gain.request.network.stack;

import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.network.model.NetworkResponse;

/**
 * Performs one HTTP request.
 */
public interface HttpStack {

    /**
     * @throws RequestError TimeoutError, NetworkError for other I/O failures, ServerError for a
     *                      status outside 2xx/304
     */
    NetworkResponse performRequest(Request<?> request) throws RequestError;
}
