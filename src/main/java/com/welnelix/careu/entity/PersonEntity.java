/*
 * Carries one black-listed user's profile fields as plain strings and an id.
 */
package com.welnelix.careu.entity;

/**
 * A user on the black list, filled by BlackListActivity from getBalckList's "data.datas".
 */
public class PersonEntity {
	/**
	 * Identifier of the black-listed user.
	 */
	int uid;
	String nickname;
	String headimg;
	/**
	 * headimg and remote_url are separate image fields; nothing here picks between them.
	 */
	String remote_url;
	String resource_real_name;
	/**
	 * sex and status are kept as the raw strings, with no check of their values here.
	 */
	String sex;
	String status;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getRemote_url() {
		return remote_url;
	}

	public void setRemote_url(String remote_url) {
		this.remote_url = remote_url;
	}

	public String getResource_real_name() {
		return resource_real_name;
	}

	public void setResource_real_name(String resource_real_name) {
		this.resource_real_name = resource_real_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
