/*
 * Carries a boxed connection flag; passing null stores null, so unboxing the getter's result can
 * throw.
 */
package com.welnelix.careu.entity;

public class EventIsConnect {

	private Boolean isConnect = true;

	public EventIsConnect(Boolean isConnect){
		this.isConnect = isConnect;
	}

	public Boolean getIsConnect() {
		return isConnect;
	}

}
