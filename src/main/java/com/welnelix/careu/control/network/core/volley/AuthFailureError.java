package com.welnelix.careu.control.network.core.volley;

/**
 * 授权失败（401、403）
 *
 * Error indicating that there was an authentication failure when performing a Request.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
