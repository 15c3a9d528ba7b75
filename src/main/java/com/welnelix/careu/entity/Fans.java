/*
 * Carries one page of a user list (following or fans): the page number and the users on it.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注或粉丝列表的一页
 */
public class Fans implements Serializable {

    /**
     * The page number as sent with the data; nothing here checks it against a requested page.
     */
    private int currentPageNo;
    private List<FansList> datas;

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public List<FansList> getDatas() {
        return datas;
    }

    public void setDatas(List<FansList> datas) {
        this.datas = datas;
    }

    /**
     * 列表中的一个用户
     */
    public static class FansList implements Serializable {

        /**
         * Identifier of the listed user, the value to pass on when opening that user.
         */
        private int uid;
        private String headimg;
        private String nickname;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
