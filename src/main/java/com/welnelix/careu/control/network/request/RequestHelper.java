/*
 * Singleton that prepares what a request needs: a HandleStatus per description, RequestParams
 * chosen by result kind, and the URL built by UrlParser.
 */
package com.welnelix.careu.control.network.request;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.RequestParams;
import com.welnelix.careu.control.network.core.ResultEnum;
import com.welnelix.careu.control.network.core.TokenEnum;
import com.welnelix.careu.control.network.core.UrlPath;
import com.welnelix.careu.control.network.exception.TokenException;
import com.welnelix.careu.control.network.parser.UrlParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    private static final RequestHelper REQUEST_HELPER = new RequestHelper();

    /**
     * Holds one HandleStatus per description, reused across requests, in a plain HashMap.
     */
    private Map<String, HandleStatus> statusMap = new HashMap<>();

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        return REQUEST_HELPER;
    }

    /**
     * The first call for a description creates and caches a status. Later calls return the same
     * object after refresh, so all callers with that description share it.
     */
    public HandleStatus getHandleStatus(String description) {
        HandleStatus handleStatus = statusMap.get(description);
        if (handleStatus == null) {
            handleStatus = new HandleStatus(description);
            statusMap.put(description, handleStatus);
        } else {
            handleStatus.refresh();
        }
        return handleStatus;
    }

    public RequestParams buildRequestParams(String description, UrlPath urlPath, HandleStatus status, Map<String, Object> spellingParams,
                                            Object[] uiParams, TokenEnum token, ResultEnum resultEnum, Class bean) {
        // CODE results get no bean class, while the other listed kinds keep the given one. Any
        // other kind returns null.
        RequestParams result = null;
        switch (resultEnum) {
            case CODE:
                result = new RequestParams(description, urlPath, status, spellingParams, uiParams, token, resultEnum, null);
                break;
            case STRING:
            case OBJECT:
            case ARRAY:
            case SPECIAL_CHECK_VERSION:
                result = new RequestParams(description, urlPath, status, spellingParams, uiParams, token, resultEnum, bean);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns null when building fails. A TokenException also sets the stored token to empty.
     */
    public String buildUrl(RequestParams requestParams) {
        String result = null;
        try {
            result = UrlParser.getUrlInstance().buildUrl(requestParams);
        } catch (TokenException e) {
            AppConfig.getInstance().setToken("");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
}
