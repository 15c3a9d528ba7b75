package com.welnelix.careu.control.network.core.volley.toolbox;

import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 一个为Volley提供http请求方式的接口
 *
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     * 使用提供的参数执行HTTP请求
     * <p>A GET request is sent if request.getPostBody() == null. A POST request is sent otherwise,
     * and the Content-Type header is set to request.getPostBodyContentType().</p>
     * <p/>
     * GET请求：request.getPostBody() == null
     * POST请求：request,getPostBody() != null
     *
     * @param request the request to perform
     * @param additionalHeaders additional headers to be sent together with
     *         {@link Request#getHeaders()}
     * @return the HTTP response
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
