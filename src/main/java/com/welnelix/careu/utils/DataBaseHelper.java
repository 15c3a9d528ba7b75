/*
 * Opens the local SQLite database named CareU at schema version 1 and, when the database is first
 * created, builds two tables with one shared column layout. The first is a queue table for
 * brain-wave history not yet uploaded. The second is a history table whose name joins the history
 * prefix with the current user id. The column name constants and TABLE_COLUMN are also read by
 * DataBaseManager, so inserts, queries and table creation all use this one schema.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelix.careu.control.config.AppConfig;

public class DataBaseHelper extends SQLiteOpenHelper {


    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade is called when this value is raised
     * above the version stored in the database file.
     */
    public static final int version = 1;

    public static final String DATA_BASE_NAME = "CareU";

    /**
     * Protected constructor; in this package DataBaseManager builds it with the application object
     * from CareU.getInstance() as context.
     */
    protected DataBaseHelper(Context context) {
        super(context, DATA_BASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static final String HISTORY_BRAIN_WAVE_SUFFIX = "history_brain_wave";

    public static final String UNUP_LOAD_BRAIN_WAVE_HISTORY_TABLE = "UNUP_LOAD_BRAIN_WAVE_HISTORY";

    /**
     * appreciation  ,  欣赏度
     * artist          艺术家
     * attention      专注度
     * createTime     创建时间
     * durationTime    时长
     * endtime        结束时间
     * starttime   开始时间
     * energy      健康能量
     * hqremoteUrl    高品质的音乐链接
     * imageurl        图片url
     * musiceegId      脑电id
     * musicid         音乐id
     * relax           放松
     * remoteurl       音乐链接
     * scene          场景
     * title          名字
     * userId           用户id
     */
    public static final String APPRECIATION = "appreciation";
    public static final String ARTIST = "artist";
    public static final String ATTENTION = "attention";
    public static final String CREATE_TIME = "createTime";
    public static final String DURATION_TIME = "durationTime";
    public static final String END_TIME = "endtime";
    public static final String START_TIME = "starttime";
    public static final String ENERGY = "energy";
    public static final String HQ_REMOTE_URL = "hqremoteUrl";
    public static final String IMAGE_URL = "imageurl";
    public static final String MUSIC_EEG_ID = "musiceegId";
    public static final String MUSIC_ID = "musicid";
    public static final String RELAX = "relax";
    public static final String REMOTE_URL = "remoteurl";
    public static final String SCENE = "scene";
    public static final String TITLE = "title";
    public static final String USER_ID = "userId";

    /**
     * Column list appended after a table name in CREATE TABLE. The id autoincrements, and
     * int-array series are kept as strings in varchar(2048) columns. starttime and endtime are
     * varchar, so their values are stored as text, while durationTime and musicid are integers.
     */
    public static final String TABLE_COLUMN = "( id integer primary key autoincrement,  "
            + APPRECIATION + " varchar(2048) , " + ARTIST + " varchar(100),"
            + " " + ATTENTION + " varchar(2048)," + " " + CREATE_TIME
            + " varchar( 100), " + DURATION_TIME + " integer," + " "
            + END_TIME + " varchar(20)," + " " + START_TIME + " varchar(20)," + " "
            + ENERGY + " varchar(2048), "
            + "" + HQ_REMOTE_URL + " varchar(100), " + IMAGE_URL
            + " varchar(100)," + MUSIC_EEG_ID + "  varchar(20)," + MUSIC_ID + " integer,"
            + " " + RELAX + " varchar(2048), " + REMOTE_URL
            + " varchar(100), " + SCENE + " varchar(20), "
            + "" + TITLE + "   varchar(50), " + USER_ID + " varchar(20))";


    /**
     * Called only from onCreate, which runs when the database file is first made. The per-user
     * table is therefore named from whichever uid AppConfig holds at that moment, and "if not
     * exists" keeps a repeated run harmless.
     */
    private void createTables(SQLiteDatabase sdb) {

        String unUploadedBrainWaveHistoryTableSql = "create table if not exists " + UNUP_LOAD_BRAIN_WAVE_HISTORY_TABLE + TABLE_COLUMN;
        sdb.execSQL(unUploadedBrainWaveHistoryTableSql);

        String historyBrainWaveTableSql = "create table if not exists " + HISTORY_BRAIN_WAVE_SUFFIX + AppConfig.getInstance().getUid() + TABLE_COLUMN;
        sdb.execSQL(historyBrainWaveTableSql);
    }
}
