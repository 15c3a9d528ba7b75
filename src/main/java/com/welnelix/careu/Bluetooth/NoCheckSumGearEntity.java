/*
 * Item type for the parse path that skips the sync and checksum checks. It has the same fields and
 * defaults as GearEntity (code -1, extended_code 0xFF) but no clone.
 */
package com.welnelix.careu.Bluetooth;

/**
 * 不计算去校验和的GearPaket
 * 
 *
 */
public class NoCheckSumGearEntity {
	public static final byte AP_CODE = 0x11; // AP
	public static final byte POOR_SIGNAL_CODE = 0x02;
	public static byte NO_CODE = (byte) 0xFF;
	public byte[] value;
	public byte code;
	public byte extended_code;
	public float apValue;

	public NoCheckSumGearEntity() {
		this.code = -1;
		this.extended_code = NO_CODE;
		this.apValue = -1;
	}
}
