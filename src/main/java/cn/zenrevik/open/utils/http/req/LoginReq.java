/*
 * Holds the user name and password of a login request as plain strings, stored as given; unset
 * fields stay null.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 登录
 * 
 */
public class LoginReq extends KwReq {
	// -------------public
	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	// --------------private
	private String username;
	private String password;
}
