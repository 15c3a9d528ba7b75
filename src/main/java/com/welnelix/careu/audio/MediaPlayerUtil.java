package com.welnelix.careu.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a voice clip (a local recording or its URL) and tells the listener when playback starts
 * and stops. Playback starts asynchronously, so the listener may be set right after SetRecordPath.
 * Calling SetRecordPath while a clip plays stops it instead.
 */
public class MediaPlayerUtil {
	private static final String TAG = MediaPlayerUtil.class.getSimpleName();
	private MediaPlayer mediaPlayer;
	private PlayVoiceListener mPlayVoiceListener;

	public void setmPlayVoiceListener(PlayVoiceListener listener) {
		this.mPlayVoiceListener = listener;
	}

	public void SetRecordPath(String path) {
		if (mediaPlayer != null) {
			boolean wasPlaying = mediaPlayer.isPlaying();
			release();
			if (wasPlaying) {
				return;
			}
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (mPlayVoiceListener != null) {
					mPlayVoiceListener.startRecord();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.e(TAG, "SetRecordPath " + path, e);
			release();
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			if (mPlayVoiceListener != null) {
				mPlayVoiceListener.stopRecord();
			}
		}
	}
}
