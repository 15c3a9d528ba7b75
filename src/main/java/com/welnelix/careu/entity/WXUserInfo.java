package com.welnelix.careu.entity;

/**
 * WeChat's user info answer, read by fastjson in WXEntryActivity. sex is 1 for male.
 */
public class WXUserInfo {
	String nickname;
	String headimgurl;
	int sex;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
