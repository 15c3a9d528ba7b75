/*
 * Shared filter that picks out one request: getInstance stores the target in a static field and
 * returns the single instance, so apply must run before another getInstance call replaces that
 * target.
 */
package com.welnelix.careu.control.network.core;

import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.RequestQueue;

/**
 * 删除指定请求的过滤器
 * @see Request
 */
public class RequestCancelFilter implements RequestQueue.RequestFilter {

    private static final RequestCancelFilter REQUEST_CANCEL_FILTER = new RequestCancelFilter();

    private  static Request mRequest;

    private RequestCancelFilter() {}

    public static RequestCancelFilter getInstance(Request deleteRequest) {
        mRequest = deleteRequest;
        return REQUEST_CANCEL_FILTER;
    }

    @Override
    public boolean apply(Request<?> request) {
        // Matches by reference, so a distinct but equal request is not selected.
        if(mRequest == request)
        return true;
        else
        return false;
    }
}
