package com.welnelix.careu.entity;

/**
 * A row of the local EEG session store (DBHelper). As a head row it holds the session: id, date
 * (the session's start time, which keys its detail rows), endTime and type (1 RELAX, 2 MEDITATION,
 * 3 HIHI, 4 WORKANDSTUDY). As a detail row it holds one sample: date, createTime and value.
 */
public class HistoryEEG {
	int id;
	long date;
	long createTime;
	long endTime;
	int type;
	int value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
