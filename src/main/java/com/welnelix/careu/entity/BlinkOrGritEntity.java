/*
 * Describes one event that is either a blink or a grit, chosen by type, with a constructor for
 * each case. Fields that the chosen constructor skips keep their defaults.
 */
package com.welnelix.careu.entity;

public class BlinkOrGritEntity {
	/**
	 * Nothing checks that type is BLINK or GRIT, and any int is stored as given.
	 */
	public static final int BLINK = 1;
	public static final int GRIT = 2;
	private int type;
	private int blinkType;
	private double gritPower;
	private int gritMillisecond;

	public BlinkOrGritEntity(int type) {
		this.type = type;
	}

	public BlinkOrGritEntity(int type, int blinkType) {
		this.type = type;
		this.blinkType = blinkType;
	}

	/**
	 * Here blinkType stays 0, while in the two-argument form gritPower stays 0.0 and
	 * gritMillisecond stays 0.
	 */
	public BlinkOrGritEntity(int type, double gritPower, int gritMillisecond) {
		this.type = type;
		this.gritPower = gritPower;
		this.gritMillisecond = gritMillisecond;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBlinkType() {
		return blinkType;
	}

	public void setBlinkType(int blinkType) {
		this.blinkType = blinkType;
	}

	public double getGritPower() {
		return gritPower;
	}

	public void setGritPower(double gritPower) {
		this.gritPower = gritPower;
	}

	public int getGritMillisecond() {
		return gritMillisecond;
	}

	public void setGritMillisecond(int gritMillisecond) {
		this.gritMillisecond = gritMillisecond;
	}
}
