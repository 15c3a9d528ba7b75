package com.welnelix.careu.entity;

/**
 * One bar of an EEG session on the server, read by fastjson from "data". meditationValue (0..100)
 * is used for RELAX and MEDITATION, apValue (0..4) for the other scenarios.
 */
public class HistoryDetail {
	int meditationValue;
	int apValue;
	String scenarioType;

	public int getMeditationValue() {
		return meditationValue;
	}

	public void setMeditationValue(int meditationValue) {
		this.meditationValue = meditationValue;
	}

	public int getApValue() {
		return apValue;
	}

	public void setApValue(int apValue) {
		this.apValue = apValue;
	}

	public String getScenarioType() {
		return scenarioType;
	}

	public void setScenarioType(String scenarioType) {
		this.scenarioType = scenarioType;
	}
}
