/*
 * Describes one playback event as an int code from the constants below, with an optional music id
 * or start and end times. Each constructor fills only its own extras and leaves the rest at 0.
 */
package com.welnelix.careu.entity;

public class MusicPlayEventBusEntity {

    // 播放状态
    public static final int MEDIA_PALYER_PREPARE_OVER       = 0x00; // 准备就绪
    /**
     * Codes run from 0x00 to 0x0F with no repeats, so a new code should take an unused value to
     * stay distinct.
     */
    public static final int PLAY_PAUSE                      = 0x01;
    public static final int PLAY_NEXT_MUSIC                 = 0x02;
    public static final int PLAY_MUSCI_SUCCESS              = 0x03;
    public static final int MEDIAP_PALEYER_PREPATE          = 0x04;
    public static final int PLAY_PROGRESS                   = 0x05;
    public static final int PLAY_PLAYBACK                   = 0x06;
    public static final int PLAY_FAVOURITE                  = 0x07;
    public static final int DELETE_FAVOURITE_SONGS          = 0x08;
    public static final int COLLECTION_SONGS                = 0x09;
    public static final int UNCOLLECTION_SONGS              = 0x0A;
    public static final int PLAY_WIFI_CANCEL                = 0x0B; //取消非WIFI播放
    /**
     * Each WIFI cancel and sure code has a NEW variant with its own value, even though the two
     * share the same note.
     */
    public static final int PLAY_WIFI_NEW_CANCEL            = 0x0C; //取消非WIFI播放
    public static final int PLAY_WIFI_SURE                  = 0x0D; //同意非WIFI播放
    public static final int PLAY_WIFI_NEW_SURE              = 0x0E; //同意非WIFI播放
    public static final int PLAY_NO_NETWORK                 = 0x0F;

    private int type;
    private int musicId;
    private long startTime;
    private long endTime;

    public MusicPlayEventBusEntity(int type) {
        this.type = type;
    }

    public MusicPlayEventBusEntity(int type, int musicId) {
        this.type = type;
        this.musicId = musicId;
    }

    /**
     * startTime and endTime come in as int and are widened into the long fields, so this path
     * cannot carry values above Integer.MAX_VALUE, while the long setters can.
     */
    public MusicPlayEventBusEntity(int type, int startTime, int endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }
}
