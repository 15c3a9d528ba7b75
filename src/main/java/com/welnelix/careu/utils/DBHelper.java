package com.welnelix.careu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelix.careu.entity.HistoryEEG;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of EEG sessions until they are uploaded: a head row per session (its start time
 * "date", end time and scenario type) and a detail row per sample, keyed by the session's date.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "HistoryEEG.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_HEAD = "eeg_head";
	public static final String TABLE_DETAIL = "eeg_detail";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_HEAD
				+ " (id integer primary key autoincrement, date integer, endTime integer, type integer)");
		db.execSQL("create table if not exists " + TABLE_DETAIL
				+ " (id integer primary key autoincrement, date integer, createTime integer, value integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertHead(HistoryEEG h) {
		ContentValues values = new ContentValues();
		values.put("date", h.getDate());
		values.put("endTime", h.getEndTime());
		values.put("type", h.getType());
		getWritableDatabase().insert(TABLE_HEAD, null, values);
	}

	public void insertDetail(HistoryEEG h) {
		ContentValues values = new ContentValues();
		values.put("date", h.getDate());
		values.put("createTime", h.getCreateTime());
		values.put("value", h.getValue());
		getWritableDatabase().insert(TABLE_DETAIL, null, values);
	}

	/**
	 * Every session, oldest first.
	 */
	public List<HistoryEEG> getHead() {
		List<HistoryEEG> list = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE_HEAD, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			HistoryEEG h = new HistoryEEG();
			h.setId(cursor.getInt(cursor.getColumnIndex("id")));
			h.setDate(cursor.getLong(cursor.getColumnIndex("date")));
			h.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
			h.setType(cursor.getInt(cursor.getColumnIndex("type")));
			list.add(h);
		}
		cursor.close();
		return list;
	}

	public int getDetailCount(long date) {
		Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + TABLE_DETAIL + " where date = ?",
				new String[]{String.valueOf(date)});
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * The sum of the values of a window of the session's samples in the order they were stored:
	 * limit samples from the offset-th on (fewer at the end).
	 */
	public int getDetailSum(long date, int limit, int offset) {
		Cursor cursor = getReadableDatabase().rawQuery("select total(value) from (select value from " + TABLE_DETAIL
						+ " where date = ? order by id limit ? offset ?)",
				new String[]{String.valueOf(date), String.valueOf(limit), String.valueOf(offset)});
		int sum = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return sum;
	}

	public void deleteHead(int id) {
		getWritableDatabase().delete(TABLE_HEAD, "id = ?", new String[]{String.valueOf(id)});
	}

	public void deleteDetail(long date) {
		getWritableDatabase().delete(TABLE_DETAIL, "date = ?", new String[]{String.valueOf(date)});
	}
}
