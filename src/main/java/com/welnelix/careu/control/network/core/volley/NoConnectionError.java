package com.welnelix.careu.control.network.core.volley;

/**
 * Exception style class encapsulating Volley errors
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        // A NetworkError subtype, so handlers catching NetworkError also receive it.
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
