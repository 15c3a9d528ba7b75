package com.welnelix.careu.entity;

/**
 * One EEG session of a day on the server, read by fastjson from "data.page.datas". The times are
 * the server's text, scenarioType is RELAX, MEDITATION, HIHI or WORKANDSTUDY.
 */
public class HistorySub {
	String startTime;
	String endTime;
	String scenarioType;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getScenarioType() {
		return scenarioType;
	}

	public void setScenarioType(String scenarioType) {
		this.scenarioType = scenarioType;
	}
}
