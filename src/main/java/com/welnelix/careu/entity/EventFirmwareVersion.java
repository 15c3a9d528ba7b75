/*
 * Carries one firmware version string that is fixed at construction and has no setter.
 */
package com.welnelix.careu.entity;

public class EventFirmwareVersion {

	private String version = "";

	public EventFirmwareVersion(String version){
		this.version = version;
	}

	public String getFirmwareVersion() {
		return version;
	}

}
