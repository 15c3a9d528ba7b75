/*
 * Carries a type string, plus an optional index, as an event object. Its fields are set only in
 * the constructors, and there are no setters.
 */
package com.welnelix.careu.entity;

public class EventBusType {
	private String type;
	private int index;

	/**
	 * Some values differ from the constant names, for example TYPE_ATTENTION_START_PLAYING holds
	 * WORKANDSTUDY, so compare getType against these constants with equals rather than against the
	 * names.
	 */
	public static final String TYPE_ATTENTION_START_PLAYING = "WORKANDSTUDY";
	public static final String TYPE_RELAX_START_PLAYING = "RELAX";
	public static final String TYPE_THINKING_START_PLAYING = "MEDITATION";
	public static final String TYPE_FAVOURITE_START_PLAYING = "FAVOURITE";
	public static final String TYPE_HIHI_START_PLAYING = "HIHI";

	public static final String TYPE_PREV_MUSIC = "PREV_MUSIC";
	public static final String TYPE_NEXT_MUSIC = "NEXT_MUSIC";
	public static final String TYPE_LOGIN_OUT = "TYPE_LOGIN_OUT";

	public static final String TYPE_NETWORK_AVAILABLE = "TYPE_NETWORK_AVAILABLE";
	public static final String TYPE_NETWORK_UNAVAILABLE = "TYPE_NETWORK_UNAVAILABLE";
	public static final String TYPE_PLAY_NEW = "TYPE_PLAY_NEW";
	public static final String TYPE_PLAY_FULL_SONG = "TYPE_PLAY_FULL_SONG";
	public static final String TYPE_PLAY_RANDOM = "TYPE_PLAY_RANDOM";
    public static final String TYPE_PLAY_SEEKTO = "TYPE_PLAY_SEEKTO";

	/**
	 * EventBus事件，不同Type来应付不同的状态
	 */
	public EventBusType(String type) {
		this.type = type;
	}

	/**
	 * The one-argument constructor leaves index at 0, so a 0 cannot show whether an index was
	 * given.
	 */
	public EventBusType(String type, int index) {
		this.type = type;
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public int getIndex() {
		return this.index;
	}
}
