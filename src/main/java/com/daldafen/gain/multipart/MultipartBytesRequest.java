/*
 * Sends a request and hands back the raw response bytes, choosing between a multipart upload and
 * the superclass's plain body depending on whether any files were given. The same null-or-empty
 * check on fileParams drives getBody, getBodyContentType and getHeaders, so the three stay
 * consistent. One boundary per instance is shared by the body and the content type.
 */
package com.daldafen.gain.multipart;

import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.response.ErrorListener;
import com.daldafen.gain.response.Response;
import com.daldafen.gain.request.network.model.NetworkResponse;
import com.daldafen.gain.request.network.util.HttpHeaderParser;
import com.daldafen.gain.request.network.util.HttpUtils;
import com.daldafen.gain.ssl.DebugLog;

import java.io.File;
import java.util.Map;

/**
 * 多形式二进制请求，方便请求二进制数据获取资源文件
 */
public class MultipartBytesRequest extends Request<byte[]> {

    protected Map<String, File> fileParams;

    protected Map<String, String> headers;

    protected Map<String, String> textParams;

    /**
     * Generated once per instance and final, so the separators written into the body match the
     * boundary announced in the content type on every call.
     */
    protected final String boundary = HttpUtils.generateBoundary();


    /**
     * 构造函数
     *
     * @param method        请求方式
     * @param timeOut       请求响应超时时长
     * @param url           地址
     * @param headers       头部
     * @param errorListener 失败回调
     */
    public MultipartBytesRequest(int method, int timeOut, String url, Map<String, String> headers,
                                 ErrorListener<byte[]> errorListener) {
        // Leaves text parameters, files and cache strategy null, so a request built this way never
        // takes the multipart path.
        this(method, timeOut, url, headers, null, null, null, errorListener);
    }


    /**
     * 构造函数
     *
     * @param method        请求方式
     * @param timeOut       请求响应超时时长
     * @param url           地址
     * @param headers       头部
     * @param cacheStrategy 缓存策略
     * @param errorListener 失败回调
     */
    public MultipartBytesRequest(int method, int timeOut, String url, Map<String, String> headers,
                                 Map<String, String> textParams, Map<String, File> fileParams,
                                 CacheStrategy<byte[]> cacheStrategy, ErrorListener<byte[]> errorListener) {
        super(method, timeOut, url, cacheStrategy, errorListener);
        this.headers = headers;
        this.textParams = textParams;
        this.fileParams = fileParams;
        DebugLog.log("url: %s", url != null ? url : "null");
        DebugLog.log("textParams: %s", textParams != null ? textParams.toString() : "null");
        DebugLog.log("fileParams: %s", fileParams != null ? fileParams.toString() : "null");
    }


    /**
     * 构造函数
     */
    public MultipartBytesRequest(String url, ErrorListener<byte[]> errorListener) {
        // Passes 10 as the method and 0 as the timeout through the five-argument constructor, with
        // no headers.
        this(10, 0, url, null, errorListener);
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        // A zero-length body is reported as an error rather than returned as an empty array, so
        // callers never get an empty success.
        if (response == null || response.data == null || response.data.length == 0) {
            return Response.error(new RequestError("NetworkFruit is null"));
        } else {
            DebugLog.log("result: %s", "success");
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    public byte[] getBody() {
        // An empty file map counts the same as null, so text parameters without any file fall back
        // to the superclass body.
        if (fileParams == null || fileParams.size() == 0) {
            return super.getBody();
        } else {
            return HttpUtils.buildMultipartBody(textParams, fileParams, boundary);
        }
    }

    @Override
    public String getBodyContentType() {
        if (fileParams == null || fileParams.size() == 0) {
            return super.getBodyContentType();
        } else {
            return HttpUtils.getMultipartContentType(boundary);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Caller-supplied headers are returned unchanged in both branches; default or multipart
        // headers are added only to the superclass map when no headers were passed in.
        Map<String, String> result = headers;
        if (fileParams == null || fileParams.size() == 0) {
            if (result == null) {
                result = super.getHeaders();
                HttpUtils.addDefaultHeaders(result);
            }
        } else {
            if (result == null) {
                result = super.getHeaders();
                HttpUtils.addMultipartHeaders(result, boundary);
            }
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the same possibly null map that buildMultipartBody reads directly when files are
        // present.
        return textParams;
    }
}
