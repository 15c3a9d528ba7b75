/*
 * The result code and message that response types extend; PlainTextResp adds a text payload to
 * them.
 */
package cn.zenrevik.open.utils.http.resp;

/**
 * 所有Resp的基类
 * 
 */
public class KwResp {
	// -------------public
	/**
	 * 结果码: 1 成功，2 网络错误，3 无数据
	 */
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	// -------------private
	private int code;
	private String msg;
}
