/*
 * Stores and reads rows of the SQLite table "subscrip_table" through the shared DBHelper. It
 * inserts a SubscribModel's fields, lists rows by uid (one row per pid) or by pid (newest first,
 * at most 100), updates status or pstatus, and deletes rows by id, id list, pid or uid. Every data
 * method is static synchronized, so calls run one at a time. Each one opens the database through
 * DBHelper.getInstance().open() and closes it before returning, either through DBHelper or on the
 * returned handle.
 */
package com.brisavo.db.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisavo.db.DBHelper;
import com.brisavo.model.SubscribModel;

import java.util.ArrayList;

public class SubscribDBProvider {

	/**
	 * The instance is created lazily and holds no state, since every data method is static.
	 */
	public static SubscribDBProvider subscribProvicer = null;
	
	public static SubscribDBProvider getInstance(){
		if (subscribProvicer == null){
			subscribProvicer = new SubscribDBProvider();
		}
		return subscribProvicer;
	}
	
	/**
	 * Maps each model field to a column of the same name. SQLiteDatabase.insert returns -1 on
	 * failure, so only a positive row id counts as saved.
	 */
	public synchronized static boolean saveSubscribToDB(Context context, SubscribModel model){
		boolean isSave = false;
		ContentValues cv = new ContentValues();
		cv.put("uid", model.uid);
		cv.put("sid", model.sid);
		cv.put("title", model.title);
		cv.put("desc", model.desc);
		cv.put("content", model.content);
		cv.put("type", model.type);
		cv.put("dateTime", model.dateTime);
		cv.put("status", model.status);
		cv.put("pid", model.pid);
		cv.put("pname", model.pname);
		cv.put("pstatus", model.pstatus);
		long id = DBHelper.getInstance().open().insert("subscrip_table", null, cv);
		isSave = id > 0 ? true : false;
		DBHelper.getInstance().close();
		return isSave;
	}
	
	public synchronized static ArrayList<SubscribModel> getSubscribsByUid(Context context, String uid){
		ArrayList<SubscribModel> tempList = new ArrayList<SubscribModel>();
		// Grouping by pid yields one row per pid, with SQLite choosing which row of each group
		// supplies the columns; ORDER BY then sorts those rows by dateTime, descending.
		String sql = "select * from subscrip_table where uid = ? group by pid order by dateTime desc";
		Cursor cursor = DBHelper.getInstance().open().rawQuery(sql, new String[]{uid});
		// An empty or null cursor yields an empty list, never null.
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do {
				SubscribModel model = new SubscribModel();
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.sid = cursor.getString(cursor.getColumnIndex("sid"));
				model.uid = cursor.getString(cursor.getColumnIndex("uid"));
				model.title = cursor.getString(cursor.getColumnIndex("title"));
				model.desc = cursor.getString(cursor.getColumnIndex("desc"));
				model.content = cursor.getString(cursor.getColumnIndex("content"));
				model.dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
				model.status = cursor.getString(cursor.getColumnIndex("status"));
				model.type = cursor.getString(cursor.getColumnIndex("type"));
				model.pid = cursor.getString(cursor.getColumnIndex("pid"));
				model.pname = cursor.getString(cursor.getColumnIndex("pname"));
				model.pstatus = cursor.getString(cursor.getColumnIndex("pstatus"));
				tempList.add(model);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null){
			cursor.close();
		}
		DBHelper.getInstance().close();
		return tempList;
	}
	
	public synchronized static ArrayList<SubscribModel> getSubscribListByPid(Context context, String pid){
		ArrayList<SubscribModel> tempList = new ArrayList<SubscribModel>();
		String sql = "select * from subscrip_table where pid = ? order by dateTime desc limit ?";
		// The row limit of 100 is passed as a bound argument string.
		Cursor cursor = DBHelper.getInstance().open().rawQuery(sql, new String[]{pid, String.valueOf(100)});
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do {
				SubscribModel model = new SubscribModel();
				model.id = cursor.getInt(cursor.getColumnIndex("_id"));
				model.sid = cursor.getString(cursor.getColumnIndex("sid"));
				model.uid = cursor.getString(cursor.getColumnIndex("uid"));
				model.title = cursor.getString(cursor.getColumnIndex("title"));
				model.desc = cursor.getString(cursor.getColumnIndex("desc"));
				model.content = cursor.getString(cursor.getColumnIndex("content"));
				model.dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
				model.status = cursor.getString(cursor.getColumnIndex("status"));
				model.type = cursor.getString(cursor.getColumnIndex("type"));
				model.pid = cursor.getString(cursor.getColumnIndex("pid"));
				model.pname = cursor.getString(cursor.getColumnIndex("pname"));
				model.pstatus = cursor.getString(cursor.getColumnIndex("pstatus"));
				tempList.add(model);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null){
			cursor.close();
		}
		DBHelper.getInstance().close();
		return tempList;
	}
	
	public synchronized static int modifySubscribByPStatus(String pid, String pStatus){
		int changed = 0;
		ContentValues cv = new ContentValues();
		cv.put("pstatus", pStatus);
		// Updates every row with that pid and returns how many changed; a null pid becomes the
		// text "null" through String.valueOf.
		changed = DBHelper.getInstance().open().update("subscrip_table", cv, "pid=?", new String[]{String.valueOf(pid)});
		DBHelper.getInstance().close();
		return changed;
	}
	
	public synchronized static int modifySubscribByStatus(int id, String status){
		int changed = 0;
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		// Targets a single row by its _id and returns the number of rows changed.
		changed = DBHelper.getInstance().open().update("subscrip_table", cv, "_id=?", new String[]{String.valueOf(id)});
		DBHelper.getInstance().close();
		return changed;
	}
	
	/**
	 * Closes the returned handle directly and reports no count.
	 */
	public synchronized static void deleteSubscribById(int id){
		SQLiteDatabase db = DBHelper.getInstance().open();
		db.delete("subscrip_table", "_id=?", new String[]{String.valueOf(id)});
		db.close();
	}
	
	/**
	 * Runs one delete per id on a single open handle; an empty list still opens and closes the
	 * database.
	 */
	public synchronized static void deleteSubscribByIds(ArrayList<Integer> ids){
		SQLiteDatabase db = DBHelper.getInstance().open();
		for (Integer id : ids) {
			db.delete("subscrip_table", "_id=?", new String[]{String.valueOf(id)});
		}
		db.close();
	}
	
	public synchronized static void deleteSubscribsByPid(String pid){
		SQLiteDatabase db = DBHelper.getInstance().open();
		// Removes every row with that pid.
		db.delete("subscrip_table", "pid=?", new String[]{String.valueOf(pid)});
		db.close();
	}
	
	public synchronized static int deleteSubscribByUid(String uid){
		int deleted = 0;
		// Removes every row for that uid and returns the number deleted.
		deleted = DBHelper.getInstance().open().delete("subscrip_table", "uid=?", new String[]{String.valueOf(uid)});
		DBHelper.getInstance().close();
		return deleted;
	}
	
}
