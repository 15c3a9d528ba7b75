/*
 * Keeps one SQLiteDatabase opened through DataBaseHelper in a lazy singleton and converts
 * BrainWaveHistoryEntity objects to rows and back. The four int-array series travel as strings
 * through ArrayUtils, and music fields are flattened into the same row. Two tables are used. One
 * is a per-user history table named from the current uid plus HISTORY_BRAIN_WAVE_SUFFIX, written
 * singly or in a batch and read in pages. The other is a shared queue of unuploaded records that
 * is filled one entity at a time, read in full, and cleared row by row by start time, end time and
 * music id.
 */
package com.welnelix.careu.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelix.careu.CareU;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.entity.Music;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
    /**
     * Single connection opened in the constructor and used by every method; nothing in this class
     * closes it.
     */
    private SQLiteDatabase sdb;
    private static DataBaseManager instance;

    private DataBaseManager() {
        DataBaseHelper helper = new DataBaseHelper(CareU.getInstance());
        sdb = helper.getReadableDatabase();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers and two
     * connections.
     */
    public static synchronized DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    /**
     * 创建脑电历史的table
     */
    public void createBrainWaveHistoryTable(String tableName) {
        // tableName is concatenated into the SQL unquoted, so it must be a valid SQLite
        // identifier; "if not exists" makes repeated calls with the same name do nothing.
        String historyBrainWaveTableSql = "create table if not exists " + tableName + DataBaseHelper.TABLE_COLUMN;
        sdb.execSQL(historyBrainWaveTableSql);
    }

    /**
     * @param brainWaveHistoryEntity
     * @description 插入脑电历史记录数据库
     */

    public void insertData(BrainWaveHistoryEntity brainWaveHistoryEntity) {
        // Maps one entity to a row. getMusic() must be non-null, because seven columns are read
        // from it.
        ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.APPRECIATION, ArrayUtils.intArray2String(brainWaveHistoryEntity.getAppreciationData()));
        cv.put(DataBaseHelper.ARTIST, brainWaveHistoryEntity.getMusic().getArtist());
        cv.put(DataBaseHelper.ATTENTION, ArrayUtils.intArray2String(brainWaveHistoryEntity.getAttentionData()));
        cv.put(DataBaseHelper.CREATE_TIME, brainWaveHistoryEntity.getCreateTime());
        cv.put(DataBaseHelper.DURATION_TIME, brainWaveHistoryEntity.getMusic().getDuration_m());
        cv.put(DataBaseHelper.END_TIME, brainWaveHistoryEntity.getEndTime());
        cv.put(DataBaseHelper.START_TIME, brainWaveHistoryEntity.getStartTime());
        // The fatigue series is stored in the energy column, and getBrainWaveHistory reads that
        // column back into fatigue data.
        cv.put(DataBaseHelper.ENERGY, ArrayUtils.intArray2String(brainWaveHistoryEntity.getFatigueData()));
        cv.put(DataBaseHelper.HQ_REMOTE_URL, brainWaveHistoryEntity.getMusic().getMusicUrlHigh());
        cv.put(DataBaseHelper.IMAGE_URL, brainWaveHistoryEntity.getMusic().getAlbumCoverUrl());
        cv.put(DataBaseHelper.MUSIC_EEG_ID, brainWaveHistoryEntity.getMusicEEGId());
        cv.put(DataBaseHelper.MUSIC_ID, brainWaveHistoryEntity.getMusic().getMusic_id());
        cv.put(DataBaseHelper.RELAX, ArrayUtils.intArray2String(brainWaveHistoryEntity.getRelaxData()));
        cv.put(DataBaseHelper.REMOTE_URL, brainWaveHistoryEntity.getMusic().getMusicUrl());
        cv.put(DataBaseHelper.SCENE, brainWaveHistoryEntity.getSceneType());
        cv.put(DataBaseHelper.TITLE, brainWaveHistoryEntity.getMusic().getName());
        cv.put(DataBaseHelper.USER_ID, brainWaveHistoryEntity.getUserId());
        // The table name is rebuilt from AppConfig on every call, so a change of uid sends later
        // rows to a different table, which must already exist, for example via
        // createBrainWaveHistoryTable.
        sdb.insert(AppConfig.getInstance().getUid() + DataBaseHelper.HISTORY_BRAIN_WAVE_SUFFIX, null, cv);
    }

    public void insertData(List<BrainWaveHistoryEntity> brainWaveHistoryList) {
        // All inserts share one transaction on the same connection and are committed together. An
        // empty list begins and commits a transaction with no rows.
        sdb.beginTransaction();
        for (int i = 0; i < brainWaveHistoryList.size(); i++) {
            BrainWaveHistoryEntity data = brainWaveHistoryList.get(i);
            insertData(data);
        }
        sdb.setTransactionSuccessful();
        sdb.endTransaction();
    }

    /**
     * @param pageIndex
     * @param pageSize
     * @description 获取脑电历史记录
     */
    public List<BrainWaveHistoryEntity> getBrainWaveHistory(int pageIndex, int pageSize) {
        List<BrainWaveHistoryEntity> brainWaveList = new ArrayList<BrainWaveHistoryEntity>();
        // Paging is zero-based: pageIndex 2 with pageSize 10 gives "limit 10 offset 20", which
        // returns rows 21 to 30. The query has no ORDER BY, so rows come in the order SQLite scans
        // the table.
        Cursor cursor = sdb.rawQuery("select * from " + AppConfig.getInstance().getUid() + DataBaseHelper.HISTORY_BRAIN_WAVE_SUFFIX + " limit " + pageSize + " offset " + pageIndex * pageSize, null);
        // With zero rows the column lookups and the loop are skipped, an empty list is returned,
        // and the cursor is still closed below.
        if (cursor.getCount() > 0) {
            // Column indexes are looked up once by name outside the loop, so the mapping does not
            // depend on the column order in TABLE_COLUMN.
            int appreciationRow = cursor.getColumnIndex(DataBaseHelper.APPRECIATION);
            int artistRow = cursor.getColumnIndex(DataBaseHelper.ARTIST);
            int attentionRow = cursor.getColumnIndex(DataBaseHelper.ATTENTION);
            int createTimeRow = cursor.getColumnIndex(DataBaseHelper.CREATE_TIME);
            int durationTimeRow = cursor.getColumnIndex(DataBaseHelper.DURATION_TIME);
            int endTimeRow = cursor.getColumnIndex(DataBaseHelper.END_TIME);
            int startTimeRow = cursor.getColumnIndex(DataBaseHelper.START_TIME);
            int energyRow = cursor.getColumnIndex(DataBaseHelper.ENERGY);
            int hqMusicUrlRow = cursor.getColumnIndex(DataBaseHelper.HQ_REMOTE_URL);
            int imageUrlRow = cursor.getColumnIndex(DataBaseHelper.IMAGE_URL);
            int musicEEGIdRow = cursor.getColumnIndex(DataBaseHelper.MUSIC_EEG_ID);
            int musicIdRow = cursor.getColumnIndex(DataBaseHelper.MUSIC_ID);
            int relaxRow = cursor.getColumnIndex(DataBaseHelper.RELAX);
            int remoteUrlRow = cursor.getColumnIndex(DataBaseHelper.REMOTE_URL);
            int sceneRow = cursor.getColumnIndex(DataBaseHelper.SCENE);
            int titleRow = cursor.getColumnIndex(DataBaseHelper.TITLE);
            int userIdRow = cursor.getColumnIndex(DataBaseHelper.USER_ID);
            while (cursor.moveToNext()) {
                BrainWaveHistoryEntity brainWaveHistoryEntity = new BrainWaveHistoryEntity();
                brainWaveHistoryEntity.setAppreciationData(ArrayUtils.string2IntArray(cursor.getString(appreciationRow)));
                brainWaveHistoryEntity.setAttentionData(ArrayUtils.string2IntArray(cursor.getString(attentionRow)));
                brainWaveHistoryEntity.setCreateTime(cursor.getString(createTimeRow));
                // endtime and starttime are varchar columns; getLong converts the stored text back
                // to a number.
                brainWaveHistoryEntity.setEndTime(cursor.getLong(endTimeRow));
                brainWaveHistoryEntity.setStartTime(cursor.getLong(startTimeRow));
                brainWaveHistoryEntity.setFatigueData(ArrayUtils.string2IntArray(cursor.getString(energyRow)));
                // musiceegId and userId sit in varchar columns and are read with getInt, which
                // lets SQLite convert the text.
                brainWaveHistoryEntity.setMusicEEGId(cursor.getInt(musicEEGIdRow));
                brainWaveHistoryEntity.setRelaxData(ArrayUtils.string2IntArray(cursor.getString(relaxRow)));
                brainWaveHistoryEntity.setSceneType(cursor.getString(sceneRow));
                brainWaveHistoryEntity.setUserId(cursor.getInt(userIdRow));
                Music music = new Music();
                music.setArtist(cursor.getString(artistRow));
                // The integer duration fills both fields: 240 gives duration_m 240 and duration
                // "240".
                music.setDuration_m(cursor.getInt(durationTimeRow));
                music.setDuration(String.valueOf(cursor.getInt(durationTimeRow)));
                music.setMusicUrlHigh(cursor.getString(hqMusicUrlRow));
                music.setAlbumCoverUrl(cursor.getString(imageUrlRow));
                // musicid was written from getMusic_id() and is read back here as a string through
                // setMusicID.
                music.setMusicID(cursor.getString(musicIdRow));
                music.setMusicUrl(cursor.getString(remoteUrlRow));
                music.setName(cursor.getString(titleRow));
                brainWaveHistoryEntity.setMusic(music);
                brainWaveList.add(brainWaveHistoryEntity);
            }

        }
        cursor.close();
        return brainWaveList;
    }

    /**
     * 获取本地存储的未上传到服务器的历史脑电
     */
    public List<BrainWaveHistoryEntity> getUnUploadedHistoryBrainWave() {
        // Uses the same row-to-entity mapping as getBrainWaveHistory, but returns every row of the
        // shared unuploaded table, with no paging and no filter on userId.
        List<BrainWaveHistoryEntity> brainWaveList = new ArrayList<BrainWaveHistoryEntity>();
        Cursor cursor = sdb.rawQuery("select * from " + DataBaseHelper.UNUP_LOAD_BRAIN_WAVE_HISTORY_TABLE, null);
        if (cursor.getCount() > 0) {
            int appreciationRow = cursor.getColumnIndex(DataBaseHelper.APPRECIATION);
            int artistRow = cursor.getColumnIndex(DataBaseHelper.ARTIST);
            int attentionRow = cursor.getColumnIndex(DataBaseHelper.ATTENTION);
            int createTimeRow = cursor.getColumnIndex(DataBaseHelper.CREATE_TIME);
            int durationTimeRow = cursor.getColumnIndex(DataBaseHelper.DURATION_TIME);
            int endTimeRow = cursor.getColumnIndex(DataBaseHelper.END_TIME);
            int startTimeRow = cursor.getColumnIndex(DataBaseHelper.START_TIME);
            int energyRow = cursor.getColumnIndex(DataBaseHelper.ENERGY);
            int hqMusicUrlRow = cursor.getColumnIndex(DataBaseHelper.HQ_REMOTE_URL);
            int imageUrlRow = cursor.getColumnIndex(DataBaseHelper.IMAGE_URL);
            int musicEEGIdRow = cursor.getColumnIndex(DataBaseHelper.MUSIC_EEG_ID);
            int musicIdRow = cursor.getColumnIndex(DataBaseHelper.MUSIC_ID);
            int relaxRow = cursor.getColumnIndex(DataBaseHelper.RELAX);
            int remoteUrlRow = cursor.getColumnIndex(DataBaseHelper.REMOTE_URL);
            int sceneRow = cursor.getColumnIndex(DataBaseHelper.SCENE);
            int titleRow = cursor.getColumnIndex(DataBaseHelper.TITLE);
            int userIdRow = cursor.getColumnIndex(DataBaseHelper.USER_ID);
            while (cursor.moveToNext()) {
                BrainWaveHistoryEntity brainWaveHistoryEntity = new BrainWaveHistoryEntity();
                brainWaveHistoryEntity.setAppreciationData(ArrayUtils.string2IntArray(cursor.getString(appreciationRow)));
                brainWaveHistoryEntity.setAttentionData(ArrayUtils.string2IntArray(cursor.getString(attentionRow)));
                brainWaveHistoryEntity.setCreateTime(cursor.getString(createTimeRow));
                brainWaveHistoryEntity.setEndTime(cursor.getLong(endTimeRow));
                brainWaveHistoryEntity.setStartTime(cursor.getLong(startTimeRow));
                brainWaveHistoryEntity.setFatigueData(ArrayUtils.string2IntArray(cursor.getString(energyRow)));
                brainWaveHistoryEntity.setMusicEEGId(cursor.getInt(musicEEGIdRow));
                brainWaveHistoryEntity.setRelaxData(ArrayUtils.string2IntArray(cursor.getString(relaxRow)));
                brainWaveHistoryEntity.setSceneType(cursor.getString(sceneRow));
                brainWaveHistoryEntity.setUserId(cursor.getInt(userIdRow));
                Music music = new Music();
                music.setArtist(cursor.getString(artistRow));
                music.setDuration_m(cursor.getInt(durationTimeRow));
                music.setDuration(String.valueOf(cursor.getInt(durationTimeRow)));
                music.setMusicUrlHigh(cursor.getString(hqMusicUrlRow));
                music.setAlbumCoverUrl(cursor.getString(imageUrlRow));
                music.setMusicID(cursor.getString(musicIdRow));
                music.setMusicUrl(cursor.getString(remoteUrlRow));
                music.setName(cursor.getString(titleRow));
                brainWaveHistoryEntity.setMusic(music);
                brainWaveList.add(brainWaveHistoryEntity);
            }

        }
        cursor.close();
        return brainWaveList;
    }

    /**
     * @param brainWaveHistoryEntity
     * @description 插入未上传到服务器的历史脑电到数据库
     */
    public void insertIntoUnUploadedBrainWaveHistory(BrainWaveHistoryEntity brainWaveHistoryEntity) {
        // Uses the same field mapping as insertData, but writes to the unuploaded table, whose
        // name does not depend on uid; only the userId column ties the row to a user.
        ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.APPRECIATION, ArrayUtils.intArray2String(brainWaveHistoryEntity.getAppreciationData()));
        cv.put(DataBaseHelper.ARTIST, brainWaveHistoryEntity.getMusic().getArtist());
        cv.put(DataBaseHelper.ATTENTION, ArrayUtils.intArray2String(brainWaveHistoryEntity.getAttentionData()));
        cv.put(DataBaseHelper.CREATE_TIME, brainWaveHistoryEntity.getCreateTime());
        cv.put(DataBaseHelper.DURATION_TIME, brainWaveHistoryEntity.getMusic().getDuration_m());
        cv.put(DataBaseHelper.END_TIME, brainWaveHistoryEntity.getEndTime());
        cv.put(DataBaseHelper.START_TIME, brainWaveHistoryEntity.getStartTime());
        cv.put(DataBaseHelper.ENERGY, ArrayUtils.intArray2String(brainWaveHistoryEntity.getFatigueData()));
        cv.put(DataBaseHelper.HQ_REMOTE_URL, brainWaveHistoryEntity.getMusic().getMusicUrlHigh());
        cv.put(DataBaseHelper.IMAGE_URL, brainWaveHistoryEntity.getMusic().getAlbumCoverUrl());
        cv.put(DataBaseHelper.MUSIC_EEG_ID, brainWaveHistoryEntity.getMusicEEGId());
        cv.put(DataBaseHelper.MUSIC_ID, brainWaveHistoryEntity.getMusic().getMusic_id());
        cv.put(DataBaseHelper.RELAX, ArrayUtils.intArray2String(brainWaveHistoryEntity.getRelaxData()));
        cv.put(DataBaseHelper.REMOTE_URL, brainWaveHistoryEntity.getMusic().getMusicUrl());
        cv.put(DataBaseHelper.SCENE, brainWaveHistoryEntity.getSceneType());
        cv.put(DataBaseHelper.TITLE, brainWaveHistoryEntity.getMusic().getName());
        cv.put(DataBaseHelper.USER_ID, brainWaveHistoryEntity.getUserId());
        sdb.insert(DataBaseHelper.UNUP_LOAD_BRAIN_WAVE_HISTORY_TABLE, null, cv);
    }

    /**
     * @description 利用startTime, endTime, musicid联合从数据库删除未上传到服务器的历史脑电纪录
     */
    public void deleteFromUnUploadedHistoryBrainWave(BrainWaveHistoryEntity bwh) {
        // Rows are matched on start time, end time and music id because the entities read back
        // carry no row id. Every row that matches all three values is removed, so duplicate
        // records are deleted together.
        long startTime = bwh.getStartTime();
        long endTime = bwh.getEndTime();
        String musicId = bwh.getMusic().getMusicID();
        // Arguments are bound as strings. A null music id makes SQLiteDatabase.delete throw
        // IllegalArgumentException when it binds the arguments.
        String[] args = new String[]{String.valueOf(startTime), String.valueOf(endTime), musicId};
        String whereString = "starttime=?  and endtime=? and musicid=?";
        sdb.delete(DataBaseHelper.UNUP_LOAD_BRAIN_WAVE_HISTORY_TABLE, whereString, args);
    }


}
