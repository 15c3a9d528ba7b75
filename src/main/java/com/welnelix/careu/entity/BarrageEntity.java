package com.welnelix.careu.entity;

/**
 * A barrage (danmaku) item of a song, filled by DataParseUtil.parseBarrageList. barrageShow is the
 * playback time in ms at which it shows (-1 when the server gave none), barrageType is "MANUAL"
 * for a heart tap and "UMIND" for one raised by the headset.
 */
public class BarrageEntity {
	String barrageId;
	int barrageShow;
	String barrageType;
	String createTime;
	String musicId;
	int userId;
	String iconUrl;

	public String getBarrageId() {
		return barrageId;
	}

	public void setBarrageId(String barrageId) {
		this.barrageId = barrageId;
	}

	public int getBarrageShow() {
		return barrageShow;
	}

	public void setBarrageShow(int barrageShow) {
		this.barrageShow = barrageShow;
	}

	public String getBarrageType() {
		return barrageType;
	}

	public void setBarrageType(String barrageType) {
		this.barrageType = barrageType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
