// Stand-in for the Hyphenate (Easemob) chat SDK's HyphenateException: a failed synchronous chat call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
