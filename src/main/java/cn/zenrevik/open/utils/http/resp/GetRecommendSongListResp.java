/*
 * Response carrying the recommendation results as an untyped List in musiclists, null until
 * setMusiclists is called.
 */
package cn.zenrevik.open.utils.http.resp;

import java.util.List;

/**
 * 返回推荐歌曲的列表
 * 
 */
public class GetRecommendSongListResp extends KwResp {

	// ---------------public
	public List getMusiclists() {
		return musiclists;
	}

	public void setMusiclists(List musiclists) {
		this.musiclists = musiclists;
	}

	// ---------------private
	private List musiclists;
}
