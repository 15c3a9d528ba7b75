package com.welnelix.careu.control.network.core.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 所有网络请求的基类
 *
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

    /** 默认的POST或PUT参数编码 */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * 支持的请求方式
     *
     * Supported request methods.
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /** 请求的事件标记，只在VolleyLog.DEBUG时记录 */
    private final VolleyLog.MarkerLog mEventLog = VolleyLog.DEBUG ? new VolleyLog.MarkerLog() : null;

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    /** 请求的描述，打印标记时作为标题 */
    private String mDescription;

    private RequestQueue mRequestQueue;

    private boolean mShouldCache = true;

    private volatile boolean mCanceled = false;

    private RetryPolicy mRetryPolicy;

    /** 取消请求时用来识别请求的标签 */
    private Object mTag;

    /**
     * Creates a new request with the given method, URL and error listener. The retry policy is a
     * {@link DefaultRetryPolicy} until another one is set.
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setDescription(String description) {
        mDescription = description;
        return this;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** 每次尝试的超时（毫秒） */
    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    /**
     * 添加一个事件标记
     *
     * Adds an event to this request's event log; for debugging.
     */
    public void addMarker(String tag) {
        if (mEventLog != null) {
            mEventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * 添加一个排在所有标记之后打印的标记（请求头、请求和响应数据）
     *
     * Adds an event that is printed after all the other markers of this request.
     */
    public void addMarkerToLast(String tag) {
        if (mEventLog != null) {
            mEventLog.addToLast(tag, Thread.currentThread().getId());
        }
    }

    /**
     * 通知队列请求已结束，并打印事件标记
     *
     * Notifies the request queue that this request has finished (successfully or with error).
     */
    void finish(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
        if (mEventLog != null) {
            addMarker(tag);
            mEventLog.finish(mDescription + " " + mUrl);
        }
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    /**
     * 取消请求，之后不会再回调任何监听
     *
     * Mark this request as canceled. No callback will be delivered.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request.
     *
     * @throws AuthFailureError In the event of auth failure
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Returns the POST or PUT parameters of this request, null by default.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** @deprecated Use {@link #getBodyContentType()}. */
    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /** @deprecated Use {@link #getBody()}. */
    @Deprecated
    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * 请求体，默认是URL编码的getParams()，没有参数时为null
     *
     * Returns the raw POST or PUT body to be sent.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encodedParams.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    /**
     * 是否缓存响应；队列不保留缓存（见{@link Cache}），这里只记下这个设置
     */
    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    /**
     * 在工作线程中解析网络响应
     *
     * Subclasses must implement this to parse the raw network response and return an appropriate
     * response type. This method will be called from a worker thread. The response will not be
     * delivered if you return null.
     */
    abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * 在主线程中传递解析后的结果
     *
     * Subclasses must implement this to perform delivery of the parsed response to their
     * listeners. The given response is guaranteed to be non-null.
     */
    abstract protected void deliverResponse(T response);

    /**
     * 在主线程中把错误传给ErrorListener
     *
     * Delivers error message to the ErrorListener that the Request was initialized with.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
