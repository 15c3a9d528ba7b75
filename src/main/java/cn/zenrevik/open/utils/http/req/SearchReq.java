/*
 * Holds a search's keyword, type and paging as plain fields. Nothing is validated here: an unset
 * keyword stays null, and type, page and count stay 0 until set.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 搜索
 * 
 */
public class SearchReq extends KwReq {
	// -------------public
	public int getCount() {
		return count;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getPage() {
		return page;
	}

	public int getType() {
		return type;
	}

	/**
	 * 设置每页的大小
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 设置搜索的关键字
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 设置页码
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 设置搜索的类型: 1 歌曲, 2 歌单, 其他不限
	 */
	public void setType(int type) {
		this.type = type;
	}

	// --------------private
	private int type;
	private int page;
	private int count;
	private String keyword;
}
