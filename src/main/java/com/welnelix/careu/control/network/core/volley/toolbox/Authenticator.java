package com.welnelix.careu.control.network.core.volley.toolbox;

import com.welnelix.careu.control.network.core.volley.AuthFailureError;

/**
 *
 * 一个用于授权请求的接口
 *
 * An interface for performing credential authentication.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves the auth token.
     *
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Synchronously invalidates the provided auth token.
     */
    public void invalidateAuthToken(String authToken);
}
