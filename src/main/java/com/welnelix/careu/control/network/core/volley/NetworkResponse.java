package com.welnelix.careu.control.network.core.volley;

import java.util.Map;

/**
 * Network执行请求后返回的数据
 *
 * Data and headers returned from {@link Network#performRequest(Request)}.
 */
public class NetworkResponse {
    /** HTTP状态码 */
    public final int statusCode;

    /** 响应体 */
    public final byte[] data;

    /** 响应头，名字不区分大小写，每个名字只保留一个值 */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
