/*
 * Holds one content record's text, media references, counters, flags and author details as a
 * serializable bean with no logic of its own. Each field is private and is reached only through a
 * paired getter and setter that store or return it unchanged. Accessor names keep the field's
 * underscores, so under JavaBeans naming getCreate_time and setCreate_time give the property
 * create_time, which matches the field. No serialVersionUID is declared, so Java derives one from
 * the class shape, and adding or removing a field makes earlier serialized copies fail to read
 * back.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

public class Article implements Serializable {

	/**
	 * Every int field here starts at 0 when no setter is called, so a zero cannot be told apart
	 * from a value that was never assigned.
	 */
	private int autoid;
	private int comnum;
	/**
	 * String fields start as null, and no setter checks or trims what it is given, so callers must
	 * handle null from every getter.
	 */
	private String content;
	private String create_time;
	private String ct;
	private String headimg;
	private String imgs;
    private String voice;
	private int isCom;
	private int isPra;
	private String location;
	private String memo;
	private String nickname;
	private int pranum;
	private int readCount;
	private int resource_size;
	private String remote_url;
	private String resource_type;
	private int sender;                     //自己是否是发布该条内容的用户
	private String tag;
	private int ures_id;
    private String extraContent;
    private String file_full_url;
    private int creator_id;

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public void setFile_full_url(String file_full_url) {
        this.file_full_url = file_full_url;
    }
    public String getFile_full_url() {
        return file_full_url;
    }
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getAutoid() {
		return autoid;
	}

	public void setAutoid(int autoid) {
		this.autoid = autoid;
	}

	public int getComnum() {
		return comnum;
	}

	public void setComnum(int comnum) {
		this.comnum = comnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The creation time is kept as text, and nothing here parses or checks its format.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public int getIsCom() {
		return isCom;
	}

	public void setIsCom(int isCom) {
		this.isCom = isCom;
	}

	public int getIsPra() {
		return isPra;
	}

	public void setIsPra(int isPra) {
		this.isPra = isPra;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPranum() {
		return pranum;
	}

	public void setPranum(int pranum) {
		this.pranum = pranum;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}


	/**
	 * Unlike the URL and type beside it, the size is an int, so values above Integer.MAX_VALUE
	 * cannot be held.
	 */
	public int getResource_size() {
		return resource_size;
	}

	public void setResource_size(int resource_size) {
		this.resource_size = resource_size;
	}

	public String getRemote_url() {
		return remote_url;
	}

	public void setRemote_url(String remote_url) {
		this.remote_url = remote_url;
	}

	public String getResource_type() {
		return resource_type;
	}

	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getUres_id() {
		return ures_id;
	}

	public void setUres_id(int ures_id) {
		this.ures_id = ures_id;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}

}
