package com.daldafen.gain.request.cache;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.response.Response;

/**
 * Response cache as the dispatchers use it.
 */
public interface Cache {

    void initialize();

    /**
     * @return the cached response, or null when there is none that is still valid
     */
    Response<?> read(Request<?> request);

    /**
     * @return whether the response was stored
     */
    boolean write(Request<?> request, Response<?> response);
}
