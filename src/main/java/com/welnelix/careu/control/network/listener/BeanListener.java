/*
 * Receives the outcome of a request and forwards it to a HandlerCallBack, marking the request's
 * HandleStatus on the way. Success passes the parsed object to onHandlerResult. Failure turns the
 * VolleyError into an ErrorException with a numeric code and message, then calls onHandlerError.
 * Both paths then set the status complete and call onHandlerFinish, passing the RequestParams' UI
 * parameters to each callback. A server CodeError with code 1 also clears the stored token.
 */
package com.welnelix.careu.control.network.listener;

import android.util.Log;

import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.NetworkError;
import com.welnelix.careu.control.network.core.volley.NoConnectionError;
import com.welnelix.careu.control.network.core.volley.ParseError;
import com.welnelix.careu.control.network.core.volley.Response;
import com.welnelix.careu.control.network.core.volley.ServerError;
import com.welnelix.careu.control.network.core.volley.TimeoutError;
import com.welnelix.careu.control.network.core.volley.VolleyError;
import com.welnelix.careu.control.network.error.CodeError;
import com.welnelix.careu.control.network.exception.ErrorException;

/**
 * 包装处理解析后的结果类
 */

public class BeanListener implements Response.Listener, Response.ErrorListener {
    private static final String TAG = BeanListener.class.getSimpleName();

    /**
     * May be null; both entry points then return at once without touching the status.
     */
    private final HandlerCallBack handlerCallBack;
    private final RequestParams requestParams;

    public BeanListener(RequestParams requestParams, HandlerCallBack handler) {
        this.requestParams = requestParams;
        this.handlerCallBack = handler;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public HandlerCallBack getHandlerCallBack() {
        return handlerCallBack;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (handlerCallBack == null) {
            return;
        }
        // The first matching instanceof test wins, so a subclass must be tested before any parent
        // type it extends. Transport errors get the fixed codes 100000 to 100004 or -1, with the
        // HTTP status added to the message when a network response exists.
        ErrorException returnError;
        if (error instanceof AuthFailureError) {
            if (error.networkResponse != null) {
                returnError = new ErrorException(100000, "服务器错误,代码:" + error.networkResponse.statusCode, false);
            } else {
                returnError = new ErrorException(100000, "服务器未知错误", false);
            }

        } else if (error instanceof ServerError) {
            if (error.networkResponse != null) {
                returnError = new ErrorException(100000, "服务器错误,代码:" + error.networkResponse.statusCode, false);
            } else {
                returnError = new ErrorException(100000, "服务器未知错误", false);
            }
        } else if (error instanceof NoConnectionError) {
            returnError = new ErrorException(100004, "网络连接失败，请检查网络连接", false);
        } else if (error instanceof NetworkError) {
            returnError = new ErrorException(100001, "网络连接失败，请检查网络连接", false);
        } else if (error instanceof TimeoutError) {
            returnError = new ErrorException(100003, "网络连接超时，请重试", false);
        } else if (error instanceof ParseError) {
            returnError = new ErrorException(100002, "", false);
        } else if (error instanceof CodeError) {
            CodeError codeError = (CodeError) error;
            // Only server-reported codes keep their own code and message and pass true as the
            // third argument; every other branch passes false.
            returnError = new ErrorException(codeError.getCode(), codeError.getMsg(), true);
            handleCommonException(returnError);
        } else {
            if (error.networkResponse == null) {
                returnError = new ErrorException(-1, "未知错误", false);
            } else {
                returnError = new ErrorException(-1, "未知错误:" + error.networkResponse.statusCode, false);
            }
        }
        StringBuilder errLog = new StringBuilder(requestParams.getDescription() + "=" + returnError.getCode());
        if (error.networkResponse != null) {
            errLog.append("statusCode=").append(error.networkResponse.statusCode);
        }

        Log.e(TAG, "onErrorResponse");
        Object[] param = requestParams.getUiParams();
        HandleStatus status = requestParams.getStatus();
        // Flags are set before each callback, so the handler sees success=false while handling the
        // error and complete=true in onHandlerFinish.
        status.setSuccess(false);
        handlerCallBack.onHandlerError(param, status, returnError);
        status.setComplete(true);
        handlerCallBack.onHandlerFinish(param, status);
    }

    @Override
    public void onResponse(Object response) {
        if (handlerCallBack == null) {
            return;
        }
        Object[] param = requestParams.getUiParams();
        HandleStatus status = requestParams.getStatus();
        // Same order as the error path: success and complete are set ahead of the callbacks that
        // read them.
        status.setSuccess(true);
        handlerCallBack.onHandlerResult(param, status, response);
        status.setComplete(true);
        handlerCallBack.onHandlerFinish(param, status);
    }

    /**
     * 处理通用异常请求
     */
    private void handleCommonException(ErrorException returnError) {
        // Code 1 empties the stored token, so later requests marked TokenEnum.USE fail in
        // UrlParser until a new token is saved; other codes change nothing.
        switch (returnError.getCode()) {
            case 1:
                AppConfig.getInstance().setToken("");
                break;
        }
    }
}
