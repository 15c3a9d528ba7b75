/*
 * Checked exception that tags a token problem with a negative code, such as a missing token or a
 * bad signature.
 */
package com.welnelix.careu.control.network.exception;

public class TokenException extends Exception {

    public static final int TOKEN_NULL = -10000;

    public static final int TOKEN_SIGN_ERROR = -10001;

    private final int code;

    public TokenException(String exceptionMessage, int code) {
        super(exceptionMessage);
        this.code = code;
    }

}
