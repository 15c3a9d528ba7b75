/*
 * Carries one comment of a post as plain fields, Serializable so it can be put in an Intent or
 * Bundle.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

/**
 * 帖子的一条评论（ct 为ISO时间，例如 "2017-03-01T12:30:45.000"）
 */
public class Comment implements Serializable {

    /**
     * Identifier of the comment itself, separate from userid.
     */
    private int autoid;
    private int userid;
    private String content;
    /**
     * Kept as the raw text; nothing here parses it, so callers that show or sort by time must
     * parse the ISO form themselves.
     */
    private String ct;
    private String nickname;
    /**
     * headimg and file_full_url are two separate image fields; nothing here derives one from the
     * other.
     */
    private String headimg;
    private String file_full_url;

    public int getAutoid() {
        return autoid;
    }

    public void setAutoid(int autoid) {
        this.autoid = autoid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getFile_full_url() {
        return file_full_url;
    }

    public void setFile_full_url(String file_full_url) {
        this.file_full_url = file_full_url;
    }
}
