package com.welnelix.careu.control.network.core.volley;

/**
 * 500的服务端错误，服务端自己错误
 *
 * Indicates that there was an error with the server.
 */
public class ServerError extends VolleyError {
    /**
     * Passes the server's NetworkResponse up to VolleyError.
     */
    public ServerError(NetworkResponse response) { super(response); }

    public ServerError() {
        super();
    }

}
