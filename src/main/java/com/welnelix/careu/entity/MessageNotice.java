package com.welnelix.careu.entity;

/**
 * A system notice, read by fastjson from getSystemNotice's "data" and shown by SystemNoticeDialog.
 */
public class MessageNotice {
	String title;
	String content;
	String author;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
