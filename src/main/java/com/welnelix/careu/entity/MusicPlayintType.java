/*
 * Wraps one playing flag, which, unlike most events here, can be changed afterwards through
 * setPlaying.
 */
package com.welnelix.careu.entity;

public class MusicPlayintType {

	boolean isPlaying;

	public MusicPlayintType(boolean isPlaying){
			this.isPlaying=isPlaying;
	}

	public void setPlaying(boolean playing) {
		isPlaying = playing;
	}

	public boolean isPlaying() {
		return isPlaying;
	}
}
