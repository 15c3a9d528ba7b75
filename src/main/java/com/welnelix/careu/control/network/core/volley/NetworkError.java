package com.welnelix.careu.control.network.core.volley;

/**
 * 执行请求时的网络错误
 *
 * Indicates that there was a network error when performing a Volley request.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
