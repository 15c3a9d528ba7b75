package com.welnelix.careu.control.network.core.volley;

/**
 * An interface for performing requests.
 * 执行请求的一个接口
 */
public interface Network {
    /**
     * Performs the specified request.
     * 执行指定的request
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata; will never be null
     * @throws VolleyError on errors
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
