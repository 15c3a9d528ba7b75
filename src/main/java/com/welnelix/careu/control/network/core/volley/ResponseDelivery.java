package com.welnelix.careu.control.network.core.volley;

/**
 * 网络响应后，通过自身的方法将解析后的数据传递给主线程
 * 或者通过方法设置不同的标记
 *
 * Interface for delivering parsed responses.
 */
public interface ResponseDelivery {
    /**
     * Parses a response from the network or cache and delivers it.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Parses a response from the network or cache and delivers it. The provided
     * Runnable will be executed after delivery.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
