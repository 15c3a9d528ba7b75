/*
 * Response holding one KwList page in data, which stays null until setData is called.
 */
package cn.zenrevik.open.utils.http.resp;

import cn.zenrevik.open.bean.KwList;

public class GetSimilarSongResp extends KwResp {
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
