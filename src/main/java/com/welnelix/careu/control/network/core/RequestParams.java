/*
 * Bundles what one network call carries: a description, a host-and-path UrlPath, a HandleStatus, a
 * parameter map, UI arguments, token and result-kind enums and a target class. Only clazz and
 * completeTime can change after construction. Since createTime is stamped when the object is
 * built, completeTime minus createTime gives the call's duration once a caller sets it.
 */
package com.welnelix.careu.control.network.core;

import java.util.Map;

/**
 * 网络请求 各参数封装
 */
public class RequestParams {

    /**
     * Wall-clock milliseconds taken when this object is constructed.
     */
    private final long createTime = System.currentTimeMillis();

    private long completeTime;

    private final String description;

    private final UrlPath urlPath;

    private final HandleStatus status;

    /**
     * Stored as passed in, not copied, so later changes the caller makes to the map show up
     * through getSpellParams.
     */
    private final Map<String, Object> spellParams;

    private final Object[] UiParams;

    private final TokenEnum tokenEnum;

    private final ResultEnum resultEnum;

    /**
     * Unlike the other request settings this is not final and can be replaced through setClazz.
     */
    private Class clazz;

    public RequestParams(String description, UrlPath urlPath, HandleStatus status, Map<String, Object> spellParams, Object[] uiParams, TokenEnum tokenEnum, ResultEnum resultEnum, Class clazz) {
        this.description = description;
        this.urlPath = urlPath;
        this.status = status;
        this.spellParams = spellParams;
        UiParams = uiParams;
        this.tokenEnum = tokenEnum;
        this.resultEnum = resultEnum;
        this.clazz = clazz;
    }

    public String getDescription() {
        return description;
    }

    public UrlPath getUrlPath() {
        return urlPath;
    }

    public Map<String, Object> getSpellParams() {
        return spellParams;
    }

    public Object[] getUiParams() {
        return UiParams;
    }

    public HandleStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public TokenEnum getTokenEnum() {
        return tokenEnum;
    }

    public ResultEnum getResultEnum() {
        return resultEnum;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz){
        this.clazz = clazz;
    }
}
