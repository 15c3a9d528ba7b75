/*
 * Paging parameters for KWApi.getSongListContent: a list id, a page number and a page size, each
 * reading 0 until set.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 获取列表
 * 
 */
public class GetListContentReq extends KwReq {
	// -------------public
	public int getCount() {
		return count;
	}

	/**
	 * 得到列表的id
	 */
	public long getListid() {
		return listid;
	}

	/**
	 * 得到页码
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置每页的大小
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		// No range check, so zero or negative sizes go into the request as given.
		this.count = count;
	}

	/**
	 * 设置列表的id
	 */
	public void setListid(long listid) {
		this.listid = listid;
	}

	/**
	 * 设置页码
	 */
	public void setPage(int page) {
		this.page = page;
	}

	// --------------private
	/**
	 * 列表id
	 */
	private long listid;
	/**
	 * 页码
	 */
	private int page;
	/**
	 * 每页的大小
	 */
	private int count;

}
