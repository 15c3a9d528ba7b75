/*
 * Bundles three play-interval counts into one event. All three are set together in the
 * constructor, and each can be changed later through its setter.
 */
package com.welnelix.careu.entity;

public class EventNextType {
	//无噪音时播放的间隔
	private int noneNoistIntervalTimes;
	//记录 收藏 的 歌曲 的播放间隔
	private int inclinedCollectSongTimes;
	//记录 取消收藏 的 歌曲 的播放间隔
	private int inclinedCutSongTimes;

	/**
	 * Arguments map by position: intervalTimes goes to the no-noise interval, collectSongTimes to
	 * the collected interval, and cutSongTimes to the uncollected one.
	 */
	public EventNextType(int intervalTimes, int collectSongTimes, int cutSongTimes){
		this.noneNoistIntervalTimes = intervalTimes;
		this.inclinedCollectSongTimes = collectSongTimes;
		this.inclinedCutSongTimes = cutSongTimes;
	}


	public int getInclinedCutSongTimes() {
		return inclinedCutSongTimes;
	}

	public void setInclinedCutSongTimes(int inclinedCutSongTimes) {
		this.inclinedCutSongTimes = inclinedCutSongTimes;
	}

	public int getNoneNoistIntervalTimes() {
		return noneNoistIntervalTimes;
	}

	public void setNoneNoistIntervalTimes(int noneNoistIntervalTimes) {
		this.noneNoistIntervalTimes = noneNoistIntervalTimes;
	}

	public int getInclinedCollectSongTimes() {
		return inclinedCollectSongTimes;
	}

	public void setInclinedCollectSongTimes(int inclinedCollectSongTimes) {
		this.inclinedCollectSongTimes = inclinedCollectSongTimes;
	}
}
