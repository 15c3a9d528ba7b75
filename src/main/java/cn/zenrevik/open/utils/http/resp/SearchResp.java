/*
 * Search result holding one KwList page in data, which stays null until setData is called.
 */
package cn.zenrevik.open.utils.http.resp;

import cn.zenrevik.open.bean.KwList;

/**
 * 返回搜索的结果
 * 
 * 
 */
public class SearchResp extends KwResp {
	// ---------------- public
	public KwList getData() {
		return data;
	}

	public void setData(KwList data) {
		this.data = data;
	}

	// --------------- private
	private KwList data;
}
