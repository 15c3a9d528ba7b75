package cn.zenrevik.open.utils.http.resp;

/**
 * 明文的Resp, data stays null until set.
 * 
 */
public class PlainTextResp extends KwResp {
	// -------------public
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	// -------------private
	private String data;
}
