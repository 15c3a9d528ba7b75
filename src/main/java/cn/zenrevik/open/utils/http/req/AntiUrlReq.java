/*
 * Parameters for KWApi.getSongUrl: a song rid and a quality preference coded as one of the three
 * TYPE_ constants.
 */
package cn.zenrevik.open.utils.http.req;

public class AntiUrlReq extends PlainTextReq {
	/**
	 * 高品优先
	 */
	public final static int TYPE_HIGN_QUALITY_FIRST = 1;

	/**
	 * 低品优先
	 */
	public final static int TYPE_LOW_QUALITY_FIRST = 2;
	/**
	 * 普品优先
	 */
	public final static int TYPE_MIDDLE_QUALITY_FIRST = 3;

	// --------------public
	/**
	 * 得到歌曲的rid
	 */
	public long getRid() {
		return rid;
	}

	public int getType() {
		return 1;
	}

	/**
	 * 设置歌曲的rid
	 */
	public void setRid(long rid) {
		this.rid = rid;
	}

	/**
	 * Stores any int without checking it against the TYPE_ constants.
	 */
	public void setType(int type) {
		this.type = type;
	}

	// -----------private
	/**
	 * 音质类型,具体参考TYPE_**的注释
	 */
	public int type;
	private long rid;
}
