/*
 * One decoded item of a frame: its code byte, its value bytes and a count of 0x55 prefixes.
 * Defaults of -1 and 0xFF mark unparsed fields, and clone is shallow, so copies share the value
 * array.
 */
package com.welnelix.careu.Bluetooth;

public class GearEntity implements Cloneable {
	public static final byte AP_CODE = 0x11; // AP
	public static final byte POOR_SIGNAL_CODE = 0x02;
	public static final int MAX_AP_VALUE = 0x4;
	public static byte NO_CODE = (byte) 0xFF;
	public byte[] value;
	public byte code;
	public byte extended_code;
	public float apValue;

	public GearEntity clone() throws CloneNotSupportedException {
		return (GearEntity) super.clone();
	}

	public GearEntity() {
		this.code = -1;
		this.extended_code = NO_CODE;
		this.apValue = -1.0f;
	}

}
