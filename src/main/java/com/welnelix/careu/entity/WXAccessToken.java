package com.welnelix.careu.entity;

/**
 * WeChat's OAuth answer to the access-token request, read by fastjson in WXEntryActivity.
 */
public class WXAccessToken {
	String access_token;
	String refresh_token;
	String openid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
