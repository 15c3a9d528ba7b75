/*
 * Login result holding a login string and a logged-in flag, each with a plain accessor pair; the
 * string starts as null and the flag as false.
 */
package cn.zenrevik.open.utils.http.resp;

public class LoginResp extends KwResp {
	// ---------------------public
	/**
	 * 得到登录的串
	 */
	public String getLoginStr() {
		return loginStr;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public void setLoginStr(String loginStr) {
		this.loginStr = loginStr;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	// --------------------private
	/**
	 * 登录的串
	 */
	private String loginStr;
	/**
	 * 是否已经登录
	 */
	private boolean isLogined;
}
