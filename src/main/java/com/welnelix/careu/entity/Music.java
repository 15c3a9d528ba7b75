/*
 * Carries one song as plain bean fields, used for server results, songs on the device and
 * downloads alike. Most fields come in loose pairs or groups that nothing here keeps in step.
 */
package com.welnelix.careu.entity;

import java.io.Serializable;

/**
 * 一首歌
 *
 * Filled from the server's JSON by fastjson, whose keys are the property names below: music_id
 * (int) and musicID (String) are two keys, and the collected flag is "isSelector". Songs on the
 * device fill album, path and size; downloads fill url and lastTime.
 */
public class Music implements Serializable {

    private int music_id;
    /**
     * Independent of music_id; setting one never sets the other.
     */
    private String musicID;
    private String kuwoID;
    private String name;
    /**
     * artist and singer are two separate fields; a source may fill either one.
     */
    private String artist;
    private String singer;
    private String album;
    private String albumCoverUrl;
    /**
     * musicUrl, musicUrlHigh, remote_url and url are four independent addresses, and nothing here
     * chooses between them.
     */
    private String musicUrl;
    private String musicUrlHigh;
    /**
     * duration (text) and duration_m (int) are stored apart; neither is computed from the other.
     */
    private String duration;
    private int duration_m;
    private String tag;
    private int priority;
    private String remote_url;
    private String url;
    private String path;
    /**
     * An int, so a size in bytes caps near 2 GB (Integer.MAX_VALUE is 2147483647).
     */
    private int size;
    private long lastTime;
    /**
     * No range is enforced here; the caller defines its scale.
     */
    private int progress;
    /** 收藏的id，-1为没有收藏 */
    private int favoriteID = -1;
    /** 是否已收藏 */
    private boolean isSelector;

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public String getMusicID() {
        return musicID;
    }

    public void setMusicID(String musicID) {
        this.musicID = musicID;
    }

    public String getKuwoID() {
        return kuwoID;
    }

    public void setKuwoID(String kuwoID) {
        this.kuwoID = kuwoID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumCoverUrl() {
        return albumCoverUrl;
    }

    public void setAlbumCoverUrl(String albumCoverUrl) {
        this.albumCoverUrl = albumCoverUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicUrlHigh() {
        return musicUrlHigh;
    }

    public void setMusicUrlHigh(String musicUrlHigh) {
        this.musicUrlHigh = musicUrlHigh;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getDuration_m() {
        return duration_m;
    }

    public void setDuration_m(int duration_m) {
        this.duration_m = duration_m;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public void setRemote_url(String remote_url) {
        this.remote_url = remote_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFavoriteID() {
        return favoriteID;
    }

    public void setFavoriteID(int favoriteID) {
        this.favoriteID = favoriteID;
    }

    public boolean isSelector() {
        return isSelector;
    }

    /**
     * The setter's name decides the key fastjson fills the flag from, so renaming it changes which
     * key is read.
     */
    public void setIsSelector(boolean isSelector) {
        this.isSelector = isSelector;
    }
}
