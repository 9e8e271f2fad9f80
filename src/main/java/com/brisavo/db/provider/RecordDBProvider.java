/*
 * Reads, inserts and deletes call records in record_table of the shared database. It works through
 * a lazily created singleton whose methods are synchronized on the instance. Reads return cursors
 * already moved to the first row, newest _id first, and leave closing them to the caller. After
 * each insert, a pool task runs RecordDBTools.getCallLog.
 */
package com.brisavo.db.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisavo.PublicResources;
import com.brisavo.customenum.CallType;
import com.brisavo.db.DBHelper;
import com.brisavo.model.RecordModel;

public class RecordDBProvider {

	public static RecordDBProvider recordManager = null;

	public static RecordDBProvider getInstance() {
		if (recordManager == null) {
			recordManager = new RecordDBProvider();
		}
		return recordManager;
	}

	public synchronized Cursor getCallRecords(String phoneNumber) {
		// Example: a ten-character value such as 0123456789 matches the number column, while 12345
		// matches the uid column.
		SQLiteDatabase db = DBHelper.getInstance().open();
		// Values longer than 8 characters are matched as phone numbers, others as uids.
		Cursor cursor = db.query(true, DBHelper.CALL_RECORD_TABLE, null,
				(phoneNumber.length() > 8 ? DBHelper.CRT_PHONE + " =?"
						: DBHelper.CRT_UID + " =?"),
				new String[] { phoneNumber }, null, null,
				DBHelper.CRT_ID + " desc", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		DBHelper.getInstance().close();

		return cursor;
	}

	public synchronized Cursor getCallRecords() {
		SQLiteDatabase db = DBHelper.getInstance().open();
		// Limit "0,1000" means offset 0 and at most 1000 rows, so only the 1000 newest records
		// come back.
		Cursor cursor = db.query(true, DBHelper.CALL_RECORD_TABLE, null, null,
				null, null, null, DBHelper.CRT_ID + " desc", "0,1000");
		if (cursor != null) {
			cursor.moveToFirst();
		}

		DBHelper.getInstance().close();

		return cursor;
	}

	public synchronized boolean saveRecordToDB(final Context mContext,
			RecordModel recordModel) {
		ContentValues values = new ContentValues();

		// Names starting with "-" are stored as an empty string.
		values.put(DBHelper.CRT_NAME,
				recordModel.getName().startsWith("-") ? "" : recordModel
						.getName());
		values.put(DBHelper.CRT_TYPE, recordModel.getType());
		values.put(DBHelper.CRT_PHONE, recordModel.getNumber());
		values.put(DBHelper.CRT_DATE, recordModel.getData());
		values.put(DBHelper.CRT_DURATION, recordModel.getDuration());

		// Column methods holds 0 for AUTO_CALL, 1 for VOIP, 2 for DIRECT and 3 for any other call
		// type, as RecordDBTools reads it back.
		if (recordModel.getCallType() == CallType.AUTO_CALL) {
			values.put(DBHelper.CRT_CALL_TYPE, 0);
		} else if (recordModel.getCallType() == CallType.VOIP) {
			values.put(DBHelper.CRT_CALL_TYPE, 1);
		} else if (recordModel.getCallType() == CallType.DIRECT) {
			values.put(DBHelper.CRT_CALL_TYPE, 2);
		} else {
			values.put(DBHelper.CRT_CALL_TYPE, 3);
		}

		// insert returns the new row id, or -1 on failure; the return statement turns -1 into
		// false.
		long rid = DBHelper.getInstance().open()
				.insert(DBHelper.CALL_RECORD_TABLE, null, values);

		DBHelper.getInstance().close();
		
		// getCallLog is queued only after the insert, so the new row is already in the table when
		// it starts.
		PublicResources.threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				RecordDBTools.getCallLog(mContext);
			}
		});

		return rid > 0 ? true : false;
	}

	/**
	 * Returns true when at least one row with this _id was removed.
	 */
	public synchronized boolean deleteRecordByRecordId(String id) {

		int result = DBHelper
				.getInstance()
				.open()
				.delete(DBHelper.CALL_RECORD_TABLE,
						DBHelper.CRT_ID + "=?",
						new String[] { String.valueOf(id) });

		return result > 0 ? true : false;
	}

	/**
	 * Removes every record for the number and returns true when any row was removed.
	 */
	public synchronized boolean deleteRecordByRecordPhone(String phone) {

		int result = DBHelper
				.getInstance()
				.open()
				.delete(DBHelper.CALL_RECORD_TABLE,
						DBHelper.CRT_PHONE + "=?",
						new String[] { String.valueOf(phone) });

		return result > 0 ? true : false;
	}

}
