/*
 * Stores three kinds of local music records in one SQLite database: download tasks, per-user
 * recent plays and per-user collected songs. The constructor opens one writable connection through
 * the inner SQLiteOpenHelper, which creates all three tables on first use. Every method then runs
 * on that shared connection until closeDB. Download tasks are tracked by two flags: isdownload
 * (NOT_DOWNLOAD or DOWNLOADED) and state (PAUSE_DOWNLOAD or WAITING_DOWNLOAD).
 * getFirstNotDownloadTask and getDownloadingCount read back tasks that are waiting and unfinished.
 * Recent-play and collection methods scope each read and write to the uid that AppConfig returns
 * at call time.
 */
package com.welnelix.careu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Favourite;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.entity.OfflineInfo;

import java.util.ArrayList;
import java.util.List;

public class OfflineDBHelper {
	private static final String DATABASE_NAME = "MusicTask.db";
	/**
	 * Raising this number makes onUpgrade run on devices that hold an older database file.
	 */
	private static final int DATABASE_VERSION = 7;
	public static final String TABLE_NAME = "offline_music";
	public static final String TABLE_RECENT_PLAY = "recent_play"; // 最近播放表
	public static final String TABLE_COLLECTION = "collection_music"; // 收藏歌曲表

	/**
	 * Values for the state column; the NOT_DOWNLOAD/DOWNLOADED pair below uses the same 0 and 1
	 * for the isdownload column, so the column decides which meaning applies.
	 */
	public static final int PAUSE_DOWNLOAD = 0; // 下载暂停
	public static final int WAITING_DOWNLOAD = 1; // 等待下载
	
	public static final int NOT_DOWNLOAD = 0; // 未下载
	public static final int DOWNLOADED = 1; // 已下载
	
	/**
	 * Opened once in the constructor and shared by every method; nothing here reopens it after
	 * closeDB, so the helper must not be used once closed.
	 */
	private SQLiteDatabase db;
	private Context context;
	private DatabaseHelper helper;
	
	public OfflineDBHelper(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		// getWritableDatabase is where DatabaseHelper.onCreate or onUpgrade runs when needed, so
		// schema setup happens during construction on the calling thread.
		db = helper.getWritableDatabase();
	}
	
	public void closeDB() {
		// The isOpen check makes a second call do nothing.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * Adds a row without checking for an existing musicId; isExists is the separate lookup for
	 * that.
	 */
	public void insertTask(OfflineInfo info) {
		ContentValues values = new ContentValues();
		values.put("musicId", info.getMusicId());
		values.put("kuwoId", info.getKuwoId());
		values.put("song", info.getSong());
		values.put("singer", info.getSinger());
		values.put("url", info.getUrl());
		values.put("duration", info.getDuration());
		values.put("start ", info.getStart());
		values.put("end", info.getEnd());
		values.put("finished", info.getFinished());
		values.put("isdownload", info.getIsdownload());
		// Every new task is queued as waiting, whatever state the passed info holds, so
		// getFirstNotDownloadTask can return it while isdownload is 0.
		values.put("state", WAITING_DOWNLOAD);
		db.insert(TABLE_NAME, null, values);
	}
	
	public void deleteTask(int musicId) {
		// musicId is not unique in the schema, so this removes every row carrying it.
		db.delete(TABLE_NAME, "musicId=?", new String[]{String.valueOf(musicId)});
	}
	
	public void updateTask(int musicId, long finished, int isDownload) {
		// SQLite matches table names case-insensitively, so Offline_Music refers to offline_music.
		// Passing DOWNLOADED here takes the task out of every isdownload=0 query.
		String sql = "update Offline_Music set finished = ?, isdownload = ? where musicId=?";
		db.execSQL(sql, new Object[]{finished, isDownload, musicId});
	}
	
	public void updateTask(int musicId, long totalSize) {
		// Same method name as the progress update; the two-argument form only stores the total
		// size in the end column.
		String sql = "update Offline_Music set end = ? where musicId=?";
		db.execSQL(sql, new Object[]{totalSize, musicId});
	}

	/**
	 * 下载等待/暂停
	 */
	public void updateState(int musicId, int state) {
		String sql = "update Offline_Music set state = ? where musicId=?";
		db.execSQL(sql, new Object[]{state, musicId});
	}
	
	/**
	 * 更新所有未下载歌曲的状态
	 */
	public void updateState(int state) {
		// Touches every unfinished task at once, for example pausing them all with PAUSE_DOWNLOAD;
		// finished rows keep their state.
		String sql = "update Offline_Music set state = ? where isdownload=0";
		db.execSQL(sql, new Object[]{state});
	}
	
	/**
	 * 获取任务列表
	 */
	public List<OfflineInfo> getTaskList(int isdownload) {
		List<OfflineInfo> list = new ArrayList<>();
		Cursor cursor = null;
		// Any value above DOWNLOADED, such as 2, returns every task; 0 or 1 returns only rows with
		// that isdownload flag.
		if (isdownload > DOWNLOADED) {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		} else {
			cursor = db.query(TABLE_NAME, null, "isdownload=?", new String[]{String.valueOf(isdownload)}, null, null, null);
		}
		// No ORDER BY, so rows come in whatever order SQLite returns. The same column-to-field
		// mapping is repeated in getTaskInfo and getFirstNotDownloadTask, so a schema change must
		// be made in all three.
		while (cursor.moveToNext()) {
			OfflineInfo offline = new OfflineInfo();
			offline.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			offline.setMusicId(cursor.getInt(cursor.getColumnIndex("musicId")));
			offline.setKuwoId(cursor.getString(cursor.getColumnIndex("kuwoId")));
			offline.setSong(cursor.getString(cursor.getColumnIndex("song")));
			offline.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
			offline.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			offline.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			offline.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			offline.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
			offline.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			offline.setIsdownload(cursor.getInt(cursor.getColumnIndex("isdownload")));
			offline.setState(cursor.getInt(cursor.getColumnIndex("state")));
			list.add(offline);
		}
		cursor.close();
		return list;
	}

	/**
	 * 返回已下载的歌曲列表，按id降序排列
	 */
	public List<Music> getDownloadTask() {
		List<Music> list = new ArrayList<>();
		// Id is autoincrement, so sorting it descending puts the most recently inserted download
		// first.
		Cursor cursor = db.query(TABLE_NAME, null, "isdownload=?", new String[]{String.valueOf(DOWNLOADED)}, null, null, "Id desc");
		while (cursor.moveToNext()) {
			Music music = new Music();
			// musicId fills both the numeric and the string id setters, and url below fills both
			// url fields, so either accessor on Music works.
			music.setMusic_id(cursor.getInt(cursor.getColumnIndex("musicId")));
			music.setMusicID(cursor.getString(cursor.getColumnIndex("musicId")));
			music.setKuwoID(cursor.getString(cursor.getColumnIndex("kuwoId")));
			music.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			music.setMusicUrl(cursor.getString(cursor.getColumnIndex("url")));
			music.setName(cursor.getString(cursor.getColumnIndex("song")));
			music.setArtist(cursor.getString(cursor.getColumnIndex("singer")));
			music.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			list.add(music);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取单个任务信息
	 */
	public OfflineInfo getTaskInfo(int musicId) {
		// Stays null when no row matches; when several rows share the musicId, only the first
		// returned row is read.
		OfflineInfo offline = null;
		Cursor cursor = db.query(TABLE_NAME, null, "musicId=?", new String[]{String.valueOf(musicId)}, null, null, null);
		if (cursor.moveToNext()) {
			offline = new OfflineInfo();
			offline.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			offline.setMusicId(cursor.getInt(cursor.getColumnIndex("musicId")));
			offline.setKuwoId(cursor.getString(cursor.getColumnIndex("kuwoId")));
			offline.setSong(cursor.getString(cursor.getColumnIndex("song")));
			offline.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
			offline.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			offline.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			offline.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			offline.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
			offline.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			offline.setIsdownload(cursor.getInt(cursor.getColumnIndex("isdownload")));
			offline.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}
		cursor.close();
		return offline;
	}

	/**
	 * 将第一个等待下载的任务返回
	 */
	public OfflineInfo getFirstNotDownloadTask() {
		OfflineInfo offline = null;
		// The literals match WAITING_DOWNLOAD and NOT_DOWNLOAD, so paused tasks are skipped. With
		// no ORDER BY, the first row SQLite returns is used. Null means nothing is queued.
		Cursor cursor = db.query(TABLE_NAME, null, "state=1 and isdownload=0", null, null, null, null);
		if (cursor.moveToNext()) {
			offline = new OfflineInfo();
			offline.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			offline.setMusicId(cursor.getInt(cursor.getColumnIndex("musicId")));
			offline.setKuwoId(cursor.getString(cursor.getColumnIndex("kuwoId")));
			offline.setSong(cursor.getString(cursor.getColumnIndex("song")));
			offline.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
			offline.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			offline.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			offline.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			offline.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
			offline.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			offline.setIsdownload(cursor.getInt(cursor.getColumnIndex("isdownload")));
			offline.setState(cursor.getInt(cursor.getColumnIndex("state")));
		}
		cursor.close();
		return offline;
	}
	
	public boolean isExists(int musicId) {
		Cursor cursor = db.query(TABLE_NAME, null, "musicId=?", new String[]{String.valueOf(musicId)}, null, null, null);
		boolean isExists = cursor.moveToNext();
		cursor.close();
		return isExists;
	}
	
	/**
	 * 获取正在下载中的任务数
	 */
	public int getDownloadingCount() {
		int cont = 0;
		// Same filter as getFirstNotDownloadTask, so the count is the number of tasks that method
		// can still hand out; it loads the rows and reads getCount.
		String sql = "select * from Offline_Music where isdownload=0 and state=1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cont = cursor.getCount();
			cursor.close();
		}
		return cont;
	}
	
	public int getCount() {
		int cont = 0;
		// Counts every task row, finished or not.
		String sql = "select * from Offline_Music";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cont = cursor.getCount();
			cursor.close();
		}
		return cont;
	}

	/**
	 * 向数据库插入最近播放的歌曲，超过100条时删除最早播放的一条
	 */
	public void insertRecentMusic(Music music) {
		int uId = AppConfig.getInstance().getUid();
		int count = 0;
		// This count and the existence check below are both per user, so the 100-row limit applies
		// to each uid separately.
		Cursor cursor = db.rawQuery("select * from recent_play where userId=" + uId, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		boolean isExists = false;
		cursor = db.query(TABLE_RECENT_PLAY, null, "userId=? and musicId=?", new String[]{String.valueOf(uId), music.getMusicID()}, null, null, null);
		isExists = cursor.moveToNext();
		cursor.close();
		// At 100 or more rows for this user, the row with the smallest lastTime is removed when
		// a new song is about to be inserted.
		if (count >= 100 && !isExists) {
			// The subquery selects one id, so exactly one row goes per insert. For example, at 100
			// rows a new song gives 100 - 1 + 1 = 100.
			db.delete(TABLE_RECENT_PLAY, "id=(select id from recent_play where userId=? order by lastTime asc limit 1)", new String[]{String.valueOf(uId)});
		}
		// A song already present is left untouched, including its lastTime; updateRecentMusic is
		// what moves it to the top of getRecentMusicList.
		if (!isExists) {
			ContentValues values = new ContentValues();
			values.put("userId", uId);
			values.put("musicId", music.getMusicID());
			values.put("kuwoId", music.getKuwoID());
			values.put("song", music.getName());
			values.put("singer", music.getArtist());
			values.put("duration", music.getDuration());
			values.put("musicUrl", music.getMusicUrl());
			values.put("musicUrlHigh", music.getMusicUrlHigh());
			values.put("favouriteId", music.getFavoriteID());
			// Milliseconds since the epoch; getRecentMusicList sorts on it, and the eviction above
			// removes the smallest value.
			values.put("lastTime", System.currentTimeMillis());
			db.insert(TABLE_RECENT_PLAY, null, values);
		}
	}

	/**
	 * 更新最近播放歌曲的播放时间
	 */
	public void updateRecentMusic(Music music) {
		int uId = AppConfig.getInstance().getUid();
		// Changes nothing when the song has no row for this user, so songs not yet recorded need
		// insertRecentMusic first.
		String sql = "update recent_play set lastTime=? where userId=? and musicId=?";
		db.execSQL(sql, new Object[]{System.currentTimeMillis(), uId, music.getMusicID()});
	}
	
	/**
	 * 删除最近播放的歌曲
	 */
	public void deleteRecentMusic(String musicId) {
		int uId = AppConfig.getInstance().getUid();
		String sql = "delete from recent_play where userId=? and musicId=?";
		db.execSQL(sql, new Object[]{uId, musicId});
	}

	/**
	 * 获取最近播放记录的列表
	 */
	public List<Music> getRecentMusicList() {
		int uId = AppConfig.getInstance().getUid();
		List<Music> list = new ArrayList<>();
		// Newest play first, by lastTime descending.
		Cursor cursor = db.query(TABLE_RECENT_PLAY, null, "userId=?", new String[]{String.valueOf(uId)}, null, null, "lastTime desc");
		while (cursor.moveToNext()) {
			Music music = new Music();
			music.setMusic_id(cursor.getInt(cursor.getColumnIndex("musicId")));
			music.setMusicID(cursor.getString(cursor.getColumnIndex("musicId")));
			music.setKuwoID(cursor.getString(cursor.getColumnIndex("kuwoId")));
			music.setName(cursor.getString(cursor.getColumnIndex("song")));
			music.setArtist(cursor.getString(cursor.getColumnIndex("singer")));
			music.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			music.setMusicUrl(cursor.getString(cursor.getColumnIndex("musicUrl")));
			music.setMusicUrlHigh(cursor.getString(cursor.getColumnIndex("musicUrlHigh")));
			music.setFavoriteID(cursor.getInt(cursor.getColumnIndex("favouriteId")));
			music.setLastTime(cursor.getLong(cursor.getColumnIndex("lastTime")));
			list.add(music);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 添加收藏的歌曲
	 */
	public void addCollectionMusic(Music music) {
		int uId = AppConfig.getInstance().getUid();
		boolean isExists = false;
		// A song already collected by this user is not inserted again, so its tag and lastTime
		// stay as first saved.
		Cursor cursor = db.query(TABLE_COLLECTION, null, "userId=? and musicId=?", new String[]{String.valueOf(uId), music.getMusicID()}, null, null, null);
		isExists = cursor.moveToNext();
		cursor.close();
		if (!isExists) {
			ContentValues values = new ContentValues();
			values.put("userId", uId);
			values.put("musicId", music.getMusicID());
			values.put("kuwoId", music.getKuwoID());
			values.put("song", music.getName());
			values.put("singer", music.getArtist());
			values.put("duration", music.getDuration());
			values.put("musicUrl", music.getMusicUrl());
			values.put("musicUrlHigh", music.getMusicUrlHigh());
			values.put("favouriteId", music.getFavoriteID());
			values.put("tag", music.getTag());
			values.put("lastTime", System.currentTimeMillis());
			db.insert(TABLE_COLLECTION, null, values);
		}
	}
	
	/**
	 * 取消收藏的歌曲
	 */
	public void delCollectionMusic(String musicId) {
		int uId = AppConfig.getInstance().getUid();
		db.delete(TABLE_COLLECTION, "userId=? and musicId=?", new String[]{String.valueOf(uId), musicId});
	}

	/**
	 * 获取收藏歌曲的列表
	 */
	public List<Music> getCollectionMusicList() {
		int uId = AppConfig.getInstance().getUid();
		List<Music> list = new ArrayList<>();
		// No ORDER BY, so the list follows SQLite's row order, not lastTime.
		Cursor cursor = db.query(TABLE_COLLECTION, null, "userId=?", new String[]{String.valueOf(uId)}, null, null, null);
		while (cursor.moveToNext()) {
			Music music = new Music();
			music.setMusic_id(cursor.getInt(cursor.getColumnIndex("musicId")));
			music.setMusicID(cursor.getString(cursor.getColumnIndex("musicId")));
			music.setKuwoID(cursor.getString(cursor.getColumnIndex("kuwoId")));
			music.setName(cursor.getString(cursor.getColumnIndex("song")));
			music.setArtist(cursor.getString(cursor.getColumnIndex("singer")));
			music.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			music.setMusicUrl(cursor.getString(cursor.getColumnIndex("musicUrl")));
			music.setMusicUrlHigh(cursor.getString(cursor.getColumnIndex("musicUrlHigh")));
			music.setFavoriteID(cursor.getInt(cursor.getColumnIndex("favouriteId")));
			music.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			music.setLastTime(cursor.getLong(cursor.getColumnIndex("lastTime")));
			list.add(music);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns one Favourite per distinct tag with its song count for the current user. For
	 * example, three songs tagged A and one tagged B give (3, A) and (1, B); songs with a null tag
	 * form one group.
	 */
	public List<Favourite> getCollectionCount() {
		int uId = AppConfig.getInstance().getUid();
		List<Favourite> list = new ArrayList<>();
		Cursor cursor = db.rawQuery("select count(1) tagCount, tag from collection_music where userId=? group by tag", new String[]{String.valueOf(uId)});
		while (cursor.moveToNext()) {
			Favourite favourite = new Favourite();
			favourite.setCount(cursor.getInt(cursor.getColumnIndex("tagCount")));
			favourite.setScenarioType(cursor.getString(cursor.getColumnIndex("tag")));
			list.add(favourite);
		}
		cursor.close();
		return list;
	}

	/**
	 * Owns the schema; the column names in these statements must match the string keys used by the
	 * methods above.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Id is autoincrement, which is what getDownloadTask relies on for newest-first order.
			String strMusic = "create table if not exists offline_music (Id integer primary key autoincrement, " + " musicId integer, "
					+ "kuwoId text, " + "song text, " + "singer text, " + "url text, " + "duration text, " + " start integer, " + "end integer, "
					+ "finished integer, " + "isdownload integer, " + "state integer)";
			String recentMusic = "create table if not exists recent_play(Id integer primary key autoincrement,userId integer,musicId integer,kuwoId text,song text,singer text,duration text,musicUrl text,musicUrlHigh text,favouriteId integer,lastTime integer)";
			String collect = "create table if not exists collection_music(Id integer primary key autoincrement,userId integer,musicId integer,kuwoId text,song text,singer text,duration text,musicUrl text,musicUrlHigh text,favouriteId integer,tag text,lastTime integer)";
			db.execSQL(strMusic);
			db.execSQL(recentMusic);
			db.execSQL(collect);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only offline_music is dropped, so its download progress is lost; onCreate's "if not
			// exists" keeps recent_play and collection_music with their rows.
			db.execSQL("drop table if exists offline_music");
			onCreate(db);
		}

	}

}
