package com.welnelix.careu.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * One MediaPlayer shared by the community screens for the songs attached to posts. playUrl starts
 * a song, or stops it when that song is already playing; stop() releases the player, and
 * getInstance() makes a new one.
 */
public class Player {
	private static final String TAG = Player.class.getSimpleName();
	private static Player instance;

	public MediaPlayer mediaPlayer;
	private String url;

	private Player() {
	}

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		if (instance.mediaPlayer == null) {
			instance.mediaPlayer = new MediaPlayer();
		}
		return instance;
	}

	/**
	 * Prepares synchronously, so isPlaying() tells the outcome right after the call.
	 */
	public void playUrl(String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		if (mediaPlayer.isPlaying() && url != null && url.equals(this.url)) {
			mediaPlayer.stop();
			return;
		}
		this.url = url;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.e(TAG, "playUrl " + url, e);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
