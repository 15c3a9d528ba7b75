package com.welnelix.careu.entity;

import com.hyphenate.chat.EMConversation;

/**
 * A private-letter conversation shown by MessageFragmentAdapter: the chat conversation and the
 * app's profile of the other user (null until it is known, when the chat user name is shown).
 */
public class ConversationEntity {
	EMConversation emConversation;
	User user;

	public EMConversation getEmConversation() {
		return emConversation;
	}

	public void setEmConversation(EMConversation emConversation) {
		this.emConversation = emConversation;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
