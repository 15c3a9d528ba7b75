/*
 * Carries the song whose lyric is wanted; the Music object is stored as given, so later changes to
 * it show through.
 */
package cn.zenrevik.open.utils.http.req;

import cn.zenrevik.open.bean.Music;

/**
 * 得到歌曲的歌词
 * 
 */
public class GetLyricReq extends PlainTextReq {
	// ---------------public
	public Music getMusic() {
		return music;
	}

	/**
	 * 设置歌曲对象, id必填, 歌名和歌手可选
	 */
	public void setMusic(Music music) {
		this.music = music;
	}

	// ---------------private
	private Music music;
}
