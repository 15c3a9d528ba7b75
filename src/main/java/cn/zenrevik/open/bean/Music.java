/*
 * Holds one song's id, name, artist, album and duration in private fields reached only through
 * these getters and setters. Nothing is checked or converted: unset strings stay null and the id
 * and duration stay 0.
 */
package cn.zenrevik.open.bean;

/**
 * 
 * 歌曲
 * 
 */
public class Music extends KwBean {

	// ---------------public
	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public int getDuring() {
		return during;
	}

	/**
	 * 得到歌曲的rid
	 */
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * 设置时长(秒)
	 */
	public void setDuring(int during) {
		this.during = during;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	// -----------private
	private long id;
	private String name;
	private String artist;
	private String album;
	private int during;

}
