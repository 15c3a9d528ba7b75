package com.welnelix.careu.control.network.core.volley;

/**
 * 重试策略
 * Retry policy for a request.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    /**
     * 可以获得当前的超时
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error code of the last attempt.
     */
    /**
     * 通过添加一个回退的时间间隔为下一次的请求重试做为准备
     *
     * @param error 上一次请求的错误码
     * @throws VolleyError 请求的最后错误
     */
    public void retry(VolleyError error) throws VolleyError;
}
