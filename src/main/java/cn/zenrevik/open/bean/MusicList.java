/*
 * Holds one playlist or radio's id, song count, name, picture and digest through plain getters and
 * setters. Values are stored as given, without checks; unset strings stay null and the id and
 * count stay 0.
 */
package cn.zenrevik.open.bean;

/**
 * 
 * 歌单、电台
 * 
 */
public class MusicList extends KwBean {

	// ---------------public
	public int getCount() {
		return count;
	}

	public String getDigest() {
		return digest;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * 得到歌单的id
	 */
	public long getPlaylistid() {
		return playlistid;
	}

	/**
	 * 设置歌曲数
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPlaylistid(long playlistid) {
		this.playlistid = playlistid;
	}

	// -----------private
	private long playlistid;
	private int count;
	private String name;
	private String pic;
	private String digest;

}
