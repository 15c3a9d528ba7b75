/*
 * Parameters for KWApi.getSongImg: the Music to look up and an image size code, one of SIZE_SMALL
 * through SIZE_BIGGER (1 to 4).
 */
package cn.zenrevik.open.utils.http.req;

import cn.zenrevik.open.bean.Music;

/**
 * 得到歌曲的图片
 * 
 */
public class GetSongImgReq extends PlainTextReq {
	// ---------------public
	public final static int SIZE_SMALL = 1;
	/**
	 * 中图
	 */
	public final static int SIZE_MIDDLE = 2;
	/**
	 * 大图
	 */
	public final static int SIZE_BIG = 3;
	/**
	 * 超大图
	 */
	public final static int SIZE_BIGGER = 4;

	public Music getMusic() {
		return music;
	}

	public int getSizeType() {
		return sizeType;
	}

	/**
	 * 设置歌曲对象
	 */
	public void setMusic(Music music) {
		this.music = music;
	}

	/**
	 * 设置图片的大小,{@link #SIZE_BIG} 等常量
	 */
	public void setSizeType(int sizeType) {
		// Any int is stored; until set, sizeType is 0, which matches none of the SIZE_ constants.
		this.sizeType = sizeType;
	}

	// ---------------private
	private Music music;
	private int sizeType;
}
