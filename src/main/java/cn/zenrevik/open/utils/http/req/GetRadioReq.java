/*
 * Holds a radio id and a song count as plain fields, stored without checks; left unset, both stay
 * 0.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 得到电台的歌曲
 * 
 */
public class GetRadioReq extends KwReq {
	// -------------public
	public int getCount() {
		return count;
	}

	/**
	 * 得到电台的id
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置歌曲数, 0 取30首
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置电台的id, 0 取默认电台
	 */
	public void setId(long id) {
		this.id = id;
	}

	// --------------private
	private long id;
	private int count;
}
