/*
 * Keeps friend_table, which holds phone numbers and contact ids, in the shared database.
 * saveFriendToDB adds only numbers that getAllFriend does not already return, and the lookups
 * query by number. Every call goes through DBHelper.open. The synchronized static methods lock on
 * the class, so they run one at a time.
 */
package com.brisavo.db.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brisavo.db.DBHelper;
import com.model.ContactModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendDBProvider {

	public static FriendDBProvider friendDBTools = null;

	public static FriendDBProvider getInstance() {
		if (friendDBTools == null) {
			friendDBTools = new FriendDBProvider();
		}
		return friendDBTools;
	}

	public synchronized static void saveFriendToDB(Context mContext,
			ArrayList<ContactModel> list) {

		// Read once before the loop, so a number repeated inside list is inserted once per repeat.
		HashMap<String, String> allFriend = getAllFriend(mContext);

		for (ContactModel contactModel : list) {
			if (!allFriend.keySet().contains(contactModel.getPhoneNumber())) {
				ContentValues values = new ContentValues();

				values.put(DBHelper.FRI_PHONE, contactModel.getPhoneNumber());
				values.put(DBHelper.FRI_UID, contactModel.getContactId());

				DBHelper.getInstance().open()
						.insert(DBHelper.FRIEND_TABLE, null, values);
			}
		}
		DBHelper.getInstance().close();

	}

	/**
	 * Returns a map used as a set: the keys are the stored numbers and every value is an empty
	 * string.
	 */
	public synchronized static HashMap<String, String> getAllFriend(
			Context mContext) {
		Cursor cursor = DBHelper
				.getInstance()
				.open()
				.query(true, DBHelper.FRIEND_TABLE, null, null, null, null,
						null, DBHelper.FRI_ID + " desc", null);

		HashMap<String, String> map = new HashMap<String, String>();

		// An empty table gives an empty map, because the do-while runs only when the count is
		// above zero.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				map.put(cursor.getString(cursor
						.getColumnIndex(DBHelper.FRI_PHONE)), "");
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		DBHelper.getInstance().close();

		return map;
	}

	public static int getFriendCount(Context mContext) {
		return getAllFriend(mContext).size();
	}

	/**
	 * Returns the number itself when a row matches and an empty string otherwise, so callers test
	 * for emptiness.
	 */
	public synchronized static String getFriendByPhone(String phone) {

		String result = "";

		Cursor cursor = DBHelper
				.getInstance()
				.open()
				.query(true, DBHelper.FRIEND_TABLE, null,
						DBHelper.FRI_PHONE + "=?",
						new String[] { String.valueOf(phone) }, null,
						null, DBHelper.FRI_ID + " desc", null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				result = cursor.getString(cursor
						.getColumnIndex(DBHelper.FRI_PHONE));

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		DBHelper.getInstance().close();

		return result;
	}

	/**
	 * Returns how many rows were deleted; this is 0 when the number is absent.
	 */
	public synchronized static int deleteFriendByPhone(String phone) {

		int result = DBHelper
				.getInstance()
				.open()
				.delete(DBHelper.FRIEND_TABLE,
						DBHelper.FRI_PHONE + "=?",
						new String[] { String.valueOf(phone) });

		return result;
	}

}
