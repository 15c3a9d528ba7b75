package com.welnelix.careu.entity;

/**
 * One day of EEG history on the server, read by fastjson from "data.page.datas".
 */
public class HistoryHead {
	String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
