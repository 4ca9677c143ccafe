/*
 * Abstract string-response callback whose onError sends every request error to
 * ApiRequest.handleRequestError for the shared toast, page and re-login handling.
 */
package com.teldalix.daokoudai.network;

import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.response.ResponseCallback;

/**
 * 通用错误异常处理.
 */
public abstract class ApiErrorCallback extends ResponseCallback<String> {

    /**
     * 错误回调
     *
     * @param error Request Error.
     */
    @Override
    public void onError(RequestError error) {
        ApiRequest.handleRequestError(error);
    }
}
