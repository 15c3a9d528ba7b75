package com.welnelix.careu.entity;

/**
 * EventBus event of a firmware update, posted by BluetoothUtil. state is 0 while the image is sent
 * (progress = bytes sent), 1 on success, 2 on failure and 3 when the headset is ready to receive.
 */
public class EventUpdateState {
	private int state;
	private int progress;

	public EventUpdateState(int state, int progress) {
		this.state = state;
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}
}
