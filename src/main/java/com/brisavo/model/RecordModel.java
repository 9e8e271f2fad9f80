package com.brisavo.model;

import com.brisavo.customenum.CallType;

/**
 * One call record, from the system call log or the app's own table. Data holds the call time in
 * milliseconds as a decimal string; Count is the number of records grouped under it.
 */
public class RecordModel {

	private String number, name, data, local;
	private int type, duration, id, count;
	private CallType callType;
	private boolean appCallLog;

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public String getNumber() {
		return orEmpty(number);
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return orEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getData() {
		return orEmpty(data);
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public CallType getCallType() {
		return callType;
	}

	public void setCallType(CallType callType) {
		this.callType = callType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLocal() {
		return orEmpty(local);
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public boolean isAppCallLog() {
		return appCallLog;
	}

	public void setAppCallLog(boolean appCallLog) {
		this.appCallLog = appCallLog;
	}
}
