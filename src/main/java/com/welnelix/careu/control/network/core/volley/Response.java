package com.welnelix.careu.control.network.core.volley;

/**
 * 客户端接收一个response的封装
 *
 * Encapsulates a parsed response for delivery.
 * 
 * @param <T> Parsed type of this response
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    /**
     * 响应的监听回调函数
     * @param <T>
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    /**
     * 错误的监听回调函数
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred with the
         * provided error code and optional user-readable message.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    /**
     * 返回一个包含解析结果的成功response
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error code and an optional
     * localized message displayed to the user.
     */

    /**
     * 返回一个包含提供的错误码和一个可选的本地化的显示给用户的错误信息的失败的Response对象
     */
    public static <T> Response<T> error(VolleyError error) {
        // The type parameter is free here because a failed response carries no result.
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    /**
     * 解析的数据，如果出错就等于null
     */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    /**
     * 响应数据的缓存，如果出错就等于null
     */
    public final Cache.Entry cacheEntry;

    /** Detailed error information if <code>errorCode != OK</code>. */
    /**
     * 如果请求的状态码出错就会有详细的错误消息
     */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    /**
     * soft-expired
     *
     * 如果这是一个soft-expired、二次请求可能会来了，那么就用true作为标记
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    /**
     * 如果请求没有就错就会被认为成功
     */
    public boolean isSuccess() {
        // Success depends only on error being null; a successful response can still hold a null
        // result.
        return error == null;
    }


    /**
     * 成功构造
     * @param result
     * @param cacheEntry
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        // Each constructor sets all three fields, so error is null on success while result and
        // cacheEntry are null on failure.
        this.error = null;
    }

    /**
     * 出错构造
     * @param error
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        // Neither constructor sets intermediate, so it stays false until a caller changes it.
        this.error = error;
    }
}
