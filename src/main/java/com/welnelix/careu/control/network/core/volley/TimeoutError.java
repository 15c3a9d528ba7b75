package com.welnelix.careu.control.network.core.volley;

/**
 *  超时错误
 * Indicates that the server's HTTP response timed out.
 */
public class TimeoutError extends VolleyError {}
