/*
 * Carries one offline download task as a plain bean whose byte positions let a paused download
 * resume.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

/**
 * An offline download task, a row of OfflineDBHelper's offline_music table. start, end and
 * finished are byte positions: the file is fetched from start + finished up to end. isdownload is
 * 0 (not yet) or 1 (done), state is 0 (paused) or 1 (waiting).
 */
public class OfflineInfo implements Serializable {
	/**
	 * Not set by the long constructor, so it stays 0 until setId is called.
	 */
	int id;
	int musicId;
	String kuwoId;
	String song;
	String singer;
	String url;
	String duration;
	/**
	 * Resume example: start 1000, end 5000, finished 1500 means the next fetch begins at byte 2500
	 * and runs up to 5000.
	 */
	int start;
	int end;
	/**
	 * An int, like start and end, so positions cap near 2 GB.
	 */
	int finished;
	int isdownload;
	/**
	 * The long constructor does not set it, so a new task starts at 0, paused.
	 */
	int state;

	/**
	 * Leaves every field at its default, so callers fill the task through the setters.
	 */
	public OfflineInfo() {
	}

	public OfflineInfo(int musicId, String kuwoId, String song, String singer, String url, String duration,
			int start, int end, int finished, int isdownload) {
		this.musicId = musicId;
		this.kuwoId = kuwoId;
		this.song = song;
		this.singer = singer;
		this.url = url;
		this.duration = duration;
		this.start = start;
		this.end = end;
		this.finished = finished;
		this.isdownload = isdownload;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getKuwoId() {
		return kuwoId;
	}

	public void setKuwoId(String kuwoId) {
		this.kuwoId = kuwoId;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getIsdownload() {
		return isdownload;
	}

	public void setIsdownload(int isdownload) {
		this.isdownload = isdownload;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
