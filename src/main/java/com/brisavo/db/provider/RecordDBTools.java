/*
 * Builds the app's merged call history: it reads system call-log rows (up to 500 when unfiltered)
 * and the app's own call records, groups them by number string, orders each group newest first,
 * and publishes one head record per number, carrying the group's size, into the shared
 * PublicResources list and map. Rebuilds run on the shared thread pool under the class lock and
 * then broadcast a refresh. A second pool task fills each record's location and broadcasts again.
 * Deletes go to RecordDBProvider or the system call-log provider, and a successful delete starts a
 * rebuild.
 */
package com.brisavo.db.provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.ralvitia.phonelookup.PhoneLocator;
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.brisavo.customenum.CallType;
import com.brisavo.model.RecordModel;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecordDBTools {
	
	/**
	 * Queues an unfiltered rebuild on the shared pool and returns at once, so the queries never
	 * run on the caller's thread.
	 */
	public static void getCallLog(final Context mContext){
		PublicResources.threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				getCallLog(mContext, null);
			}
		});
	}
	
	
	/**
	 * 删除用户所选数据
	 */
	public static boolean deleteRecord(Context context, RecordModel resultModel, DeleteType type){
		boolean isDelete = false;
		// Deleting by number clears that number from both the app's table and the system call log,
		// as the log lists them together. By id, an app-made record is removed from the app's own
		// table, any other from the system call log.
		if (type != DeleteType.ID){
			// The non-short-circuit | makes both deletes run even when the first one succeeds; the
			// result is true if either removed something.
			isDelete = RecordDBProvider.getInstance().deleteRecordByRecordPhone(resultModel.getNumber()) | deleteSysCallLog(context, null, resultModel.getNumber());
		} else if (resultModel.isAppCallLog()){
			isDelete = RecordDBProvider.getInstance().deleteRecordByRecordId("" + resultModel.getId());
		} else {
			isDelete = deleteSysCallLog(context, "" + resultModel.getId(), null);
		}
		// The rebuild replaces the shared list and map, so deleted entries drop out of them.
		if (isDelete) {
			getCallLog(context);
		}
		return isDelete;
	}
	
	public static boolean saveRecordToDB(Context context, RecordModel resultModel){
		return RecordDBProvider.getInstance().saveRecordToDB(context, resultModel);
	}
	
	/**
	 * Being static synchronized, this holds the RecordDBTools.class monitor, the same one the
	 * location task below locks, so rebuilds and location walks never overlap.
	 */
	private synchronized static void getCallLog(final Context mContext, String num){
		HashMap<String, ArrayList<RecordModel>> recordMap = new HashMap<String, ArrayList<RecordModel>>();
		ArrayList<RecordModel> recordList = null;
		
		// System rows are read first, so they head each group's list until sortList reorders it;
		// records whose number strings are equal land in the same list.
		getSysRecord(mContext, recordMap, num);
		getAppRecord(mContext, recordMap, num);
		
		
		// Each group is sorted newest first, which the next loop relies on when it takes element 0
		// as the group's head.
		for (String key : recordMap.keySet()) {
			sortList(recordMap.get(key));
		}
		
		
		// Each number contributes only its newest record, with count set to the group size; for
		// example, three calls from one number give one entry with count 3 and the latest date.
		recordList = new ArrayList<RecordModel>();
		for (String key : recordMap.keySet()) {
			RecordModel recordModel = recordMap.get(key).get(0);
			recordModel.setCount(recordMap.get(key).size());
			recordList.add(recordModel);
		}
		
		// The heads get the same descending sort, so for head dates 300, 100 and 200 the list
		// becomes 300, 200, 100.
		for (int i = 0; i < recordList.size() - 1 ; i++) {
            for (int j = 0; j < recordList.size() - i - 1; j++) {
                if (Long.parseLong(recordList.get(j).getData()) < Long.parseLong(recordList.get(j + 1).getData())) {
                    RecordModel temp = recordList.get(j);
                    recordList.set(j, recordList.get(j + 1));
                    recordList.set(j + 1, temp);
                }
            }
        }
		// Clearing and refilling keeps the shared collections as the same objects for whoever
		// holds them; clearing the local map afterwards does not empty the lists the shared map
		// now points to.
		PublicResources.recordList.clear();
		PublicResources.recordList.addAll(recordList);
		PublicResources.recordMap.clear();
		PublicResources.recordMap.putAll(recordMap);
		recordList.clear();
		recordMap.clear();
		
		// The first broadcast lets listeners show the records before locations are known; the
		// finally block below sends a second one after the lookup.
		mContext.sendBroadcast(new Intent(DefinitionAction.REFRESH_RECORD_ACTION));
		
		PublicResources.threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// This walks the shared map on another thread, under the lock that a rebuild
					// holds, so a later rebuild waits for the walk instead of clearing the map under it.
					synchronized (RecordDBTools.class) {
						Iterator<String> iterator = PublicResources.recordMap.keySet().iterator();
						while (iterator.hasNext()) {
							String number = iterator.next();
							ArrayList<RecordModel> allRecords = PublicResources.recordMap.get(number);
							// The lookup runs once per number and is shared by every record in
							// that group, including the head in the shared list, which is the same
							// object.
							String local = PhoneLocator.getLocation(number, false);
							for (RecordModel record : allRecords) {
								record.setLocal(local);
							}
						}
					}
					
				} catch (ConcurrentModificationException ex) {
					ex.printStackTrace();
				} finally {
					mContext.sendBroadcast(new Intent(DefinitionAction.REFRESH_RECORD_ACTION));
				}
			}
		});
	}
	
	/**
	 * Loads the app's own records, filtered by number only when num is non-empty, and flags each
	 * one as app-made so deleteRecord removes it from the app's table by id.
	 */
	private static void getAppRecord(Context context, HashMap<String, ArrayList<RecordModel>> recordMap, String num){
		Cursor mCursor = null;
		
		if (num != null && num.length() > 0){
			mCursor = RecordDBProvider.getInstance().getCallRecords(num);
		} else {
			mCursor = RecordDBProvider.getInstance().getCallRecords();
		}
		
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				RecordModel model = new RecordModel();
				model.setNumber(mCursor.getString(mCursor.getColumnIndex("number")));
				String name = mCursor.getString(mCursor.getColumnIndex("name"));
				// A stored name is kept only if it is non-empty and not the literal text "null";
				// otherwise the name falls back as below.
				if (name != null && name.length() > 0 && !name.equals("null")){
					
				} else {
					// The numbers "-1" and "-2" get a fixed label instead of being shown as names.
					if (model.getNumber().equals("-1") || model.getNumber().equals("-2")){
						name = "号码被保留";
					} else {
						name = model.getNumber();
					}
				}
				model.setName(name);
				model.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				model.setDuration((int)mCursor.getLong(mCursor.getColumnIndex("duration")));
				model.setData(mCursor.getString(mCursor.getColumnIndex("date")));
				model.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
				int method = mCursor.getInt(mCursor.getColumnIndex("methods"));
				// Method values 0 to 3 map to call types; any other value leaves the call type
				// unset.
				switch (method) {
				case 0:
					model.setCallType(CallType.AUTO_CALL);
					break;
				case 1:
					model.setCallType(CallType.VOIP);
					break;
				case 2:
					model.setCallType(CallType.DIRECT);
					break;
				case 3:
					model.setCallType(CallType.CALL_BACK);
					break;
				default:
					break;
				}

				model.setAppCallLog(true);
				// The record joins any group that getSysRecord already created for the same number
				// string.
				ArrayList<RecordModel> recordList = recordMap.get(model.getNumber());
				if (recordList == null){
					recordList = new ArrayList<RecordModel>();
				}
				recordList.add(model);
				recordMap.put(model.getNumber(), recordList);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null){
			try {
				mCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads system call-log rows into the shared grouping map, flagged as not app-made so they are
	 * deleted through the system provider.
	 */
	private static void getSysRecord(Context context, HashMap<String, ArrayList<RecordModel>> recordMap, String num){
    	// 读取手机中的历史通话记录
    	Cursor mCursor = null;
    	if (num != null && num.length() > 0){
    		mCursor = getSysCallLogCursor(context, num);
    	} else {
    		mCursor = getSysCallLogCursor(context);
    	}
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				RecordModel model = new RecordModel();
				String number = mCursor.getString(mCursor.getColumnIndex("number"));
				if (number != null){
					// Numbers longer than 3 characters are normalised through getPhoneNumber and
					// then removePrefix, so differently formatted forms of one number share a key;
					// shorter numbers are kept as they are, and null becomes "".
					if (number.length() > 3){
						model.setNumber(TelephoneNumberTools.removePrefix(TelephoneNumberTools.getPhoneNumber(number)));
					} else {
						model.setNumber(number);
					}
					
				} else {
					model.setNumber("");
				}
				
				String name = mCursor.getString(mCursor.getColumnIndex("name"));
				if (name != null && name.length() > 0 && !name.equals("null")){
					
				} else {
					// Unlike the app path, an empty number also gets the fixed label here.
					if (model.getNumber().equals("-1") || model.getNumber().equals("-2") || model.getNumber().length() <= 0){
						name = "号码被保留";
					} else {
						name = model.getNumber();
					}
				}
				model.setName(name);
				model.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				model.setDuration((int)mCursor.getLong(mCursor.getColumnIndex("duration")));
				model.setData(mCursor.getString(mCursor.getColumnIndex("date")));
				model.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
				model.setAppCallLog(false);
				ArrayList<RecordModel> recordList = recordMap.get(model.getNumber());
				if (recordList == null){
					recordList = new ArrayList<RecordModel>();
					recordMap.put(model.getNumber(), recordList);
				}
				recordList.add(model);
			} while (mCursor.moveToNext());
		}
		
		if (mCursor != null){
			try {
				mCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * In-place bubble sort, newest first, on dates parsed as long; a null list or one with fewer
	 * than two items is left alone.
	 */
	private static void sortList(ArrayList<RecordModel> recordList){
		if (recordList != null && recordList.size() > 1) {
			for (int i = 0; i < recordList.size() - 1 ; i++) {
	            for (int j = 0; j < recordList.size() - i - 1; j++) {
	                if (Long.parseLong(recordList.get(j).getData()) < Long.parseLong(recordList.get(j + 1).getData())) {
	                    RecordModel temp = recordList.get(j);
	                    recordList.set(j, recordList.get(j + 1));
	                    recordList.set(j + 1, temp);
	                }
	            }
	        }
		}
	}

	private static void println(RecordModel model){
	}
	
	private static void printlnString(final RecordModel model){
	}

	private  static void println(List<RecordModel> list){
		for (int i = 0; i < list.size(); i++) {
			println(list.get(i));
		}
	}
	
	public static void printlnString(List<RecordModel> list){
	}
    
	/**
	 * When rowId and number are both null, the whole system call log is deleted. Empty strings match
	 * no branch, so deleted stays -1 and the method returns false.
	 */
	private static boolean deleteSysCallLog(Context context, String rowId, String number){
		// Stays -1 unless one of the deletes below runs.
		int deleted = -1;
		if (rowId == null && number == null){
			deleted = context.getContentResolver().delete(
					Calls.CONTENT_URI,
					null,
					null);
		} else if (rowId != null && rowId.length() > 0) {
			deleted = context.getContentResolver().delete(
					Calls.CONTENT_URI,
					Calls._ID + "=?",
					new String[]{rowId});
		} else if (number != null && number.length() > 0) {
			deleted = context.getContentResolver().delete(
					Calls.CONTENT_URI,
					Calls.NUMBER + "=?",
					new String[]{number});
			// A number stored with a prefix or separators is listed under its normalised form, so
			// the rows listed under it go by row id.
			ArrayList<RecordModel> records = PublicResources.recordMap.get(number);
			// App-made entries are skipped because they are not in the system log. Each id delete
			// adds its row count, so 0 from the number delete plus two id deletes gives 2, which
			// counts as success.
			for (int i = 0; records != null && i < records.size(); i++) {
				if (!records.get(i).isAppCallLog()) {
					deleted += context.getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + "=?", new String[]{"" + records.get(i).getId()});
				}
			}
		}

		// True means at least one row went; deleteRecord then reloads the call log.
		return deleted > 0;
	}

	/**
	 * Returns null for a null context or when the query throws; getSysRecord treats null as no
	 * rows. The row cap is added by appending " limit 500" to the sort order, which is newest
	 * first.
	 */
	private static Cursor getSysCallLogCursor(Context context){
		Cursor mCursor = null;
		if (context == null){
			return mCursor;
		}
		try {
			mCursor = context.getContentResolver().query(Calls.CONTENT_URI,
					new String[]{Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, Calls.DURATION},
					null, 
					null, 
					Calls.DEFAULT_SORT_ORDER + " limit 500");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	/**
	 * Number strings of two characters or fewer are prefixed with "-" before the exact match, so
	 * "1" is queried as "-1" and "" as "-".
	 */
	private static Cursor getSysCallLogCursor(Context context, String numberStr){
		String number = numberStr;
		if (number.length() <= 2){
			number = "-" + number;
		}
		
		return context.getContentResolver().query(Calls.CONTENT_URI,
				new String[]{Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, Calls.DURATION},
				Calls.NUMBER + " =?",
				new String[]{number},
				Calls.DEFAULT_SORT_ORDER);
	}
}
