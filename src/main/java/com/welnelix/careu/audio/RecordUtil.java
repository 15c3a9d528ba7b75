package com.welnelix.careu.audio;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to an AMR file at the given path, from start() to stop().
 */
public class RecordUtil {
	private final String path;
	private MediaRecorder recorder;

	public RecordUtil(String path) {
		this.path = path;
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop() right after start() has nothing recorded; the file is then unusable.
				throw new IOException("no audio recorded to " + path, e);
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}
}
