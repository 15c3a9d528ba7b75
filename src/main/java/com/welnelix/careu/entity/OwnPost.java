/*
 * Carries one page of a single user's own posts together with its page number.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个用户自己发的帖子的一页
 */
public class OwnPost implements Serializable {

    /**
     * The page number as sent with the data; it is stored, not checked.
     */
    private int currentPageNo;
    /**
     * The page's articles; an empty list means this page has none.
     */
    private List<Article> datas;

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public List<Article> getDatas() {
        return datas;
    }

    public void setDatas(List<Article> datas) {
        this.datas = datas;
    }
}
