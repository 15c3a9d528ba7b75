/*
 * Holds one page of articles for the attention feed, with no page number, unlike OwnPost.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的用户发的帖子的一页
 */
public class AttentionPost implements Serializable {

    private List<Article> datas;

    public List<Article> getDatas() {
        return datas;
    }

    public void setDatas(List<Article> datas) {
        this.datas = datas;
    }
}
