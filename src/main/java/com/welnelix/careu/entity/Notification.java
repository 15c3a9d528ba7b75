/*
 * Carries one system notice as Serializable fields.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

/**
 * 一条系统通知（sendTime 为毫秒）
 */
public class Notification implements Serializable {

    private String title;
    private String content;
    /**
     * A long, because milliseconds pass the int limit after about 24.8 days (2147483647 ms).
     */
    private long sendTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
