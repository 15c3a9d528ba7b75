/*
 * Pairs a scenario type with a count. The fields are package-private, so same-package code can
 * skip the accessors.
 */
package com.welnelix.careu.entity;

public class Favourite {
	String scenarioType;
	int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getScenarioType() {
		return scenarioType;
	}

	public void setScenarioType(String scenarioType) {
		this.scenarioType = scenarioType;
	}

}
