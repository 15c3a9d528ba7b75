/*
 * Plain value object, not a Throwable, that holds an error code, a message and a handleError flag,
 * and can show the message as a toast.
 */
package com.welnelix.careu.control.network.exception;

import com.welnelix.careu.utils.ToastUtils;

/**
 * 请求返回的错误消息类，方便返回错误和提示
 */

public class ErrorException {

    /**
     * Local codes from 100000 upward stand for transport-level failures, apart from the -1 unknown
     * code.
     */
    public static final int ERROR_SERVER = 100000;

    public static final int ERROR_NETWORK = 100001;

    public static final int ERROR_PARSE = 100002;

    public static final int ERROR_TIMEOUT = 100003;

    public static final int ERROR_CONNECT = 100004;

    public static final int ERROR_UNKNOW = -1;

    private final boolean handleError;

    private final int code;

    private final String message;

    private static final String TAG = "ErrorException";

    public ErrorException(int code, String message, boolean handleError) {
        this.code = code;
        this.message = message;
        this.handleError = handleError;
    }

    public boolean isHandleError() {
        return handleError;
    }

    /**
     * 默认处理方式，提示错误信息
     * @param toastUtils
     */
    public void showErrorToast(ToastUtils toastUtils){
        // A null or empty message shows no toast.
        if(message != null && !"".equals(message)) {
            toastUtils.showToast(message);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
