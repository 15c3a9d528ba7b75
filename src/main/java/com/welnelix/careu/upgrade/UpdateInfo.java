package com.welnelix.careu.upgrade;

/**
 * The headset firmware on the server, as version.xml describes it: its version, the url of the
 * image and a description of the changes.
 */
public class UpdateInfo {
	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
