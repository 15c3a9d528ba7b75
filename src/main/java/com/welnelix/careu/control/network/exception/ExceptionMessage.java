/*
 * Singleton that maps error codes to message text and holds an Android Context supplied through
 * initialize. getErrorMessage returns an empty string whatever description and code it gets.
 */
package com.welnelix.careu.control.network.exception;

import android.content.Context;

public class ExceptionMessage {

    private Context mContext;

    private static ExceptionMessage exceptionMessage = new ExceptionMessage();

    // 用户token无效
    public static final int ERROR_TOKEN_INVALID = 1;

    // 服务器日期过期
    public static final int ERROR_DATE_EXPIRE = 10;

    // 服务器日期未生效
    public static final int ERROR_DATE_PREACT = 101;

    // 前端或服务端一般性报错
    public static final int ERROR_NORMAL = 9999;

    private ExceptionMessage() {
    }


    public static ExceptionMessage getInstance() {
        return exceptionMessage;
    }

    public void initialize(Context context) {
        mContext = context;

    }

    /**
     * 获取异常信息
     */
    public String getErrorMessage(String description, int code) {
        return "";
    }

    /**
     * 公共错误问题
     */
    private String handleCommonError(int code){
        String message = null;
        // Dereferences mContext, so initialize must run first or this throws NullPointerException.
        mContext.getResources();

        switch (code) {
            case ERROR_NORMAL:
                message = "";
                break;
        }

        // Any code other than ERROR_NORMAL falls through the switch and returns null.
        return message;
    }

}
