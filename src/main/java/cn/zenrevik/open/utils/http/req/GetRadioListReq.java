/*
 * Holds the page number and page size of a radio-list request as plain ints, stored unchecked;
 * both stay 0 until set.
 */
package cn.zenrevik.open.utils.http.req;

/**
 * 得到电台的列表
 * 
 */
public class GetRadioListReq extends KwReq {
	// -------------public
	public int getCount() {
		return count;
	}

	/**
	 * 得到页码
	 */
	public int getPage() {
		return page;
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

	// --------------private
	private int page;
	private int count;
}
