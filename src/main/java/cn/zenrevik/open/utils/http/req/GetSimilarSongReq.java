/*
 * Holds the rid of the song to match, plus the page number and page size, for a similar-songs
 * request; values are stored unchecked, and anything left unset stays 0.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 得到相似的歌曲
 * 
 */
public class GetSimilarSongReq extends KwReq {
	// -------------public
	public int getCount() {
		return count;
	}

	public int getPage() {
		return page;
	}

	/**
	 * 得到歌曲的rid
	 */
	public long getRid() {
		return rid;
	}

	/**
	 * 设置每页的大小
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置页码
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 设置歌曲的rid
	 */
	public void setRid(long rid) {
		this.rid = rid;
	}

	// --------------private
	private long rid;
	private int page;
	private int count;
}
