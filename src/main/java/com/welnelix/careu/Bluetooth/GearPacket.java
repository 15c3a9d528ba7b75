package com.welnelix.careu.Bluetooth;

import java.util.ArrayList;
import java.util.List;

public class GearPacket implements Cloneable {
	public List<GearEntity> list;

	public GearPacket() {
		this.list = new ArrayList<GearEntity>();
	}

	/**
	 * A null list becomes an empty one; any other list is copied (parseGearData hands every packet
	 * the same list and refills it for the next frame).
	 */
	public GearPacket(List<GearEntity> entities) {
		List<GearEntity> list = entities == null ? new ArrayList<GearEntity>() : entities;
		this.list = new ArrayList<GearEntity>(list);
	}

	/**
	 * Shallow copy: the clone shares list.
	 */
	public GearPacket clone() throws CloneNotSupportedException {
		return (GearPacket) super.clone();
	}
}
