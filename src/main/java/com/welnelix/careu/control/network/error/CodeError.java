/*
 * A VolleyError that carries an integer code; only the two-argument constructor sets a message, so
 * with the other constructors getMsg returns null.
 */
package com.welnelix.careu.control.network.error;

import com.welnelix.careu.control.network.core.volley.VolleyError;

public class CodeError extends VolleyError{

    private int code;

    private  String msg;

    public CodeError(int code) {
        this.code = code;
    }

    public CodeError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CodeError(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
