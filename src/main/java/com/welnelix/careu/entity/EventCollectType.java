/*
 * Carries one int progress value fixed at construction, which getType returns.
 */
package com.welnelix.careu.entity;

public class EventCollectType {
	private int progress;

	public EventCollectType(int progress){
		this.progress = progress;
	}

	public int getType() {
		return progress;
	}

}
