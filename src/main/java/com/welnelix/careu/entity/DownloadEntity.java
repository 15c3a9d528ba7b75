package com.welnelix.careu.entity;

/**
 * EventBus event of an offline download, posted by DownloadThreadTask. type is "UPDATE" or "STOP"
 * (with progress in %, speed in bytes/s, finished and len in bytes) or "COMPLETE" (with the song
 * name).
 */
public class DownloadEntity {
	private String type;
	private int id;
	private int progress;
	private float speed;
	private long finished;
	private long len;
	private String name;

	public DownloadEntity(String type, int id, int progress, float speed, long finished, long len) {
		this.type = type;
		this.id = id;
		this.progress = progress;
		this.speed = speed;
		this.finished = finished;
		this.len = len;
	}

	public DownloadEntity(String type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	/**
	 * The music id of the download.
	 */
	public int getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public float getSpeed() {
		return speed;
	}

	public long getFinished() {
		return finished;
	}

	public long getLen() {
		return len;
	}

	public String getName() {
		return name;
	}
}
