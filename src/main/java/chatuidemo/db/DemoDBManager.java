package chatuidemo.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelix.careu.CareU;
import com.welnelix.careu.MEHelper;

/**
 * The chat's local database, one per signed-in chat user (MEHelper's current user name): the chat
 * users it knows, with nickname and avatar. It is opened on first use; closeDB() closes it after a
 * sign-in, so the next use opens the database of the user now signed in.
 */
public class DemoDBManager {
	private static final String TABLE_USERS = "users";
	private static DemoDBManager instance = new DemoDBManager();
	private SQLiteOpenHelper dbHelper;

	public static DemoDBManager getInstance() {
		return instance;
	}

	public synchronized void saveContact(String username, String nick, String avatar) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("nick", nick);
		values.put("avatar", avatar);
		getDatabase().insertWithOnConflict(TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			dbHelper = new SQLiteOpenHelper(CareU.getContext(), MEHelper.getInstance().getCurrentUserName() + "_demo.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("create table " + TABLE_USERS + " (username text primary key, nick text, avatar text)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return dbHelper.getWritableDatabase();
	}
}
