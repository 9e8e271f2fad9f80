/*
 * Owns the app's SQLite database file zxhy.db, which holds call records, friends and
 * subscriptions. Callers get the shared instance from getInstance and call open. open reuses the
 * cached connection while it is still open and otherwise asks the inner SQLiteOpenHelper for a
 * writable one. The inner helper creates the three tables on first use. When
 * DefinitionAction.DB_VERSION rises, it drops and recreates them, so stored rows do not survive a
 * version change. The public name constants must match the column names in the create statements,
 * because the providers build queries and ContentValues from them.
 */
package com.brisavo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;

public class DBHelper {

	/**
	 * Created on the first getInstance call and then shared by every provider.
	 */
	private static DBHelper dbHelper = null;
	/**
	 * Cached connection handed out by open; null until open first runs.
	 */
	private SQLiteDatabase db;
	/**
	 * Built together with the DBHelper, so PublicResources.getContext() is read when getInstance
	 * first creates the instance.
	 */
	private DatabaseHelper databaseHelper = new DatabaseHelper();

	private static final String DATABASE_CREATE_CALL_RECORD = "create table record_table("
			+ "_id integer primary key autoincrement,"
			+ "name text not null," + "number  text not null," + "date lont not null,"
			+ "duration  integer," + "type integer," + "methods integer,"
			+ "local text," + "uid text,"
			+ "data1 text," + "data2 text," + "data3 text,"
			+ "data4 text)";

	/**
	 * Friend rows are keyed by number; data1 to data4 have no name constants here.
	 */
	private static final String DATABASE_CREATE_FRIEND = "create table friend_table ("
			+ "_id integer primary key autoincrement,"
			+ "number text not null," + "uid text not null,"
			+ "data1 text," + "data2 text,"
			+ "data3 text," + "data4 text)";
	
	private static final String DATABASE_CREATE_SUBSCRIB = "create table subscrip_table ("
			+ "_id integer primary key autoincrement,"
			+ "uid text not null," + "sid text not null,"
			+ "title text not null," + "desc text not null,"
			+ "content text not null," + "type text not null,"
			+ "dateTime text not null," + "status text not null,"
			+ "pid text not null," + "pname text not null,"
			+ "pstatus text not null," + "data1 text," + "data2 text,"
			+ "data3 text," + "data4 text)";
	
	public static final String CALL_RECORD_TABLE = "record_table";
	public static final String CRT_ID = "_id";
	public static final String CRT_NAME = "name";
	public static final String CRT_PHONE = "number";
	public static final String CRT_DATE = "date";
	public static final String CRT_DURATION = "duration";
	public static final String CRT_TYPE = "type";
	public static final String CRT_CALL_TYPE = "methods";
	public static final String CRT_LOCAL = "local";
	public static final String CRT_UID = "uid";
	public static final String CRT_DATA1 = "data1";
	public static final String CRT_DATA2 = "data2";
	public static final String CRT_DATA3 = "data3";
	public static final String CRT_DATA4 = "data4";

	public static final String FRIEND_TABLE = "friend_table";
	public static final String FRI_ID = "_id";
	public static final String FRI_PHONE = "number";
	public static final String FRI_UID = "uid";
	
	public static final String SUBSCRIP_TABLE = "subscrip_table";
	public static final String SUB_ID = "_id";
	public static final String SUB_UID = "uid";
	public static final String SUB_SID = "sid";
	public static final String SUB_TITLE = "title";
	public static final String SUB_DESC = "desc";
	public static final String SUB_CONTENT = "content";
	public static final String SUB_TYPE = "type";
	public static final String SUB_STATUS = "status";
	public static final String SUB_DATETIME = "dateTime";
	public static final String SUB_PID = "pid";
	public static final String SUB_PNAME = "pname";
	public static final String SUB_PSTATUS = "pstatus";

	public static DBHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new DBHelper();
		}
		return dbHelper;
	}

	public SQLiteDatabase open() {
		if (isOpenDataBase()){
			
		} else {
			// getWritableDatabase creates or upgrades the file on its first call, through onCreate
			// or onUpgrade.
			db = databaseHelper.getWritableDatabase();
		}
		return db;
	}

	public void close() {
		// The shared database is kept open for reuse.
	}

	public boolean isOpenDataBase() {
		// Stays false when open has never run, so open then creates the connection.
		boolean is = false;

		if (db != null) {
			is = db.isOpen();
		}

		return is;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper() {
			super(PublicResources.getContext(), "zxhy.db", null, DefinitionAction.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_CALL_RECORD);
			db.execSQL(DATABASE_CREATE_FRIEND);
			db.execSQL(DATABASE_CREATE_SUBSCRIB);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists "
					+ CALL_RECORD_TABLE);
			db.execSQL("drop table if exists " + FRIEND_TABLE);
			db.execSQL("drop table if exists " + SUBSCRIP_TABLE);
			onCreate(db);
		}

	}
}
