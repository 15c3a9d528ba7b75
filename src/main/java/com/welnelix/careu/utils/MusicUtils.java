/*
 * Builds music lists from the device's shared audio index. initPlayList queries MediaStore's
 * external audio table and maps each row into a Music with title, album, artist, file path,
 * duration and size. getPlayList reduces that list to file paths, in the cursor's order.
 */
package com.welnelix.careu.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welnelix.careu.CareU;
import com.welnelix.careu.entity.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicUtils {
    public static ArrayList<Music> initPlayList() {//获取播放列表
        ContentResolver contentResolver = CareU.getInstance().getContentResolver();

        //利用contentResolver.query()方法，query()方法是个系统封装的查找手机存储的工具方法。传入参数Uri,projection，selection...。返回Cursor对象
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        ArrayList<Music> mp3list = new ArrayList<Music>();
        // A null cursor, which the query can return, yields an empty list rather than an error.
        if (cursor == null) {
            return mp3list;
        }
        //遍历返回的Cursor对象，并获得其中的数据项或者说字段
        try {
        while (cursor.moveToNext()) {
            Music music = new Music();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent; the
            // finally block still closes the cursor on that path.
            music.setName(cursor.getString((cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))));// 音乐标题
            music.setAlbum(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));// 专辑
            music.setArtist(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));// 歌手
            music.setPath(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));// 路径绝对地址
            // Duration is in milliseconds, read as an int.
            music.setDuration_m(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));// 时长,毫秒单位
            music.setSize(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));// 文件大小
            mp3list.add(music);
        }
        } finally {
            cursor.close();
        }
        return mp3list;
    }


    public static List<String> getPlayList() {//获取播放列表,返回的是路径表
        List<String> pathlistlist = new ArrayList<String>();
        // Each loop test and each element read calls initPlayList again, running a fresh
        // MediaStore query every time.
        for (int i = 0; i < initPlayList().size(); i++) {
            Music music = initPlayList().get(i);
            pathlistlist.add(music.getPath());
        }
        return pathlistlist;
    }

}
