/*
 * An ApiRequest with a 30000 ms timeout, set after the parent's 16000 ms. Its body is built by
 * MultipartUtils.buildBody whenever at least one file is given, and by the parent otherwise.
 */
package com.teldalix.daokoudai.network;

import com.daldafen.gain.response.ErrorListener;

import java.io.File;
import java.util.Map;

/**
 * 文件上传请求
 */
public class FileUploadRequest extends ApiRequest {

    public FileUploadRequest(String url, Map<String, String> textParams, Map<String, File> fileParams,
            final ErrorListener<String> listener) {
        super(10, 1, url, null, textParams, fileParams, null, listener);

        getRetryPolicy().setTimeout(30 * 1000);
    }


    @Override
    public byte[] getBody() {
        if (fileParams == null || fileParams.size() == 0) {
            return super.getBody();
        } else {
            return MultipartUtils.buildBody(textParams, fileParams, boundary);
        }
    }
}
