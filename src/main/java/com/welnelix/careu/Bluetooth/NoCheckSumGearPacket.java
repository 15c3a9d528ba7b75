/*
 * Wraps a list of NoCheckSumGearEntity for posting on EventBus. The list constructor keeps the
 * given list itself and substitutes a new empty list for null.
 */
package com.welnelix.careu.Bluetooth;

import java.util.ArrayList;
import java.util.List;

public class NoCheckSumGearPacket {
	public List<NoCheckSumGearEntity> list;

	public NoCheckSumGearPacket() {
		this.list = new ArrayList<NoCheckSumGearEntity>();
	}

	public NoCheckSumGearPacket(List<NoCheckSumGearEntity> entities) {
		List<NoCheckSumGearEntity> list = entities == null ? new ArrayList<NoCheckSumGearEntity>() : entities;
		this.list = list;
	}

}
