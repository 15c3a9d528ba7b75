/*
 * Carries the server's response when one exists; the no-argument and cause constructors leave
 * networkResponse null, so handlers must check it before reading the status.
 */
package com.welnelix.careu.control.network.core.volley;

/**
 * Volley所有错误的基类
 *
 * Exception style class encapsulating Volley errors.
 */
public class VolleyError extends Exception {
    /** 服务端的响应，没有响应时为null */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
