/*
 * Sends a request and decodes the response body into a string using the charset named in the
 * response headers, with UTF-8 as the fallback. When files are supplied, the body, content type
 * and headers are all built for multipart upload around one per-instance boundary. Otherwise each
 * of the three defers to the superclass. The same null-or-empty test on fileParams keeps the three
 * choices in step.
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
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 多形式字符串请求，方便上传文件
 */
public class MultipartStringRequest extends Request<String> {

    protected Map<String, File> fileParams;

    protected Map<String, String> headers;

    protected Map<String, String> textParams;

    /**
     * Created once and final, so getBody and getBodyContentType on the same instance always agree
     * on the separator.
     */
    protected final String boundary = HttpUtils.generateBoundary();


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
    public MultipartStringRequest(int method, int timeOut, String url, Map<String, String> headers,
                                  Map<String, String> textParams, Map<String, File> fileParams,
                                  CacheStrategy<String> cacheStrategy, ErrorListener<String> errorListener) {
        // Any of headers, textParams, fileParams and cacheStrategy may be null; a null or empty
        // fileParams selects the plain, non-multipart path.
        super(method, timeOut, url, cacheStrategy, errorListener);
        this.headers = headers;
        this.textParams = textParams;
        this.fileParams = fileParams;
        DebugLog.log("url: %s", url != null ? url : "null");
        DebugLog.log("textParams: %s", textParams != null ? textParams.toString() : "null");
        DebugLog.log("fileParams: %s", fileParams != null ? fileParams.toString() : "null");
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        // A missing or zero-length body becomes an error, so an empty string is never delivered as
        // a success.
        if (response == null || response.data == null || response.data.length == 0) {
            return Response.error(new RequestError("NetworkFruit is null"));
        } else {
            String result;
            try {
                // 显示解析字符串
                result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // On an unsupported charset the body is logged using the platform default charset,
                // then an error carrying the exception text is returned instead of a partly
                // decoded result.
                DebugLog.log("result: %s", new String(response.data));
                return Response.error(new RequestError(e.toString()));
            }
            DebugLog.log("result: %s", result);
            // The cache entry is built from the response headers, independent of how the body was
            // decoded.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    }


    @Override
    public byte[] getBody() {
        // With no files, the body is whatever the superclass produces; textParams enter the
        // multipart body only when at least one file exists.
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
        // A caller who passes headers gets them back as is, even for an upload, because the
        // multipart headers are added only to the superclass map.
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
        // Exposes the same map, possibly null, that buildMultipartBody also reads directly.
        return textParams;
    }
}
