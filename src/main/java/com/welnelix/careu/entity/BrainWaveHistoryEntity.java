/*
 * Records four short series (relax, appreciation, attention and fatigue) for one session, along
 * with scene, music, user and timing fields. The arrays are null until initArray or a setter
 * supplies them. The getters return the stored arrays themselves, so writes through them change
 * this object.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

public class BrainWaveHistoryEntity implements Serializable {
	
	public static final int DATA_LENGTH = 10;
	
	private String sceneType;
	private String createTime;
	/**
	 * startTime and endTime are longs, while createTime is stored separately as text, and nothing
	 * here keeps them consistent.
	 */
	private long startTime;
	private long endTime;
	private int musicEEGId;
	private int userId;
	private Music music;
	private short[] relaxData;
	private short[] appreciationData;
	private short[] attentionData;
	private short[] fatigueData;
	private int position;

	public short[] getRelaxData() {
		return relaxData;
	}

	public void setRelaxData(short[] relaxData) {
		this.relaxData = relaxData;
	}

	public short[] getFatigueData() {
		return fatigueData;
	}

	public void setFatigueData(short[] fatigueData) {
		this.fatigueData = fatigueData;
	}

	public short[] getAttentionData() {
		return attentionData;
	}

	public void setAttentionData(short[] attentionData) {
		this.attentionData = attentionData;
	}

	public short[] getAppreciationData() {
		return appreciationData;
	}

	public void setAppreciationData(short[] appreciationData) {
		this.appreciationData = appreciationData;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getMusicEEGId() {
		return musicEEGId;
	}

	public void setMusicEEGId(int musicEEGId) {
		this.musicEEGId = musicEEGId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Allocates all four arrays with one slot per whole 1000 of playProgress and drops the
	 * remainder: 65500 gives length 65, anything from 0 to 999 gives empty arrays, and -1500 gives
	 * -1, which throws NegativeArraySizeException. Each call replaces the arrays and discards the
	 * earlier values.
	 */
	public void initArray(long playProgress) {
		int playTime = (int)(playProgress / 1000);
		relaxData = new short[playTime];
		appreciationData = new short[playTime];
		attentionData = new short[playTime];
		fatigueData = new short[playTime];
	}

}
