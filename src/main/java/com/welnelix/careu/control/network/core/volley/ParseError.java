package com.welnelix.careu.control.network.core.volley;

/**
 * 服务端的响应无法解析
 *
 * Indicates that the server's response could not be parsed.
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
