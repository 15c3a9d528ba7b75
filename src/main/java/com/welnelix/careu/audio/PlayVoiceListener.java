/*
 * Interface a caller can use to tell an implementer to start or stop recording.
 */
package com.welnelix.careu.audio;

public interface PlayVoiceListener {
	
	public void startRecord();
	
	public void stopRecord();
}
