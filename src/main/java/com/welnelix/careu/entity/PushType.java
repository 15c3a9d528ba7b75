/*
 * Holds one push type string fixed at construction. The constructor accepts any string, not only
 * the four constants.
 */
package com.welnelix.careu.entity;

public class PushType {
	public static final String TYPE_COMMENT = "COMMENT";
	public static final String TYPE_FOLLOW = "FOLLOW";
	public static final String TYPE_NOTICE = "NOTICE";
	public static final String TYPE_ACTIVE = "ACTIVE";
	private String type;
	
	public PushType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
