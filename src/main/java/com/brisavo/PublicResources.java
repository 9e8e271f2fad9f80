/*
 * Keeps process-wide state in static fields: a context set through setContext, contact, friend and
 * call-record lists and maps, a five-thread pool, and a table of display text for numeric call and
 * account status codes. Every field is public or reached through static accessors, so all callers
 * read and write the same instances.
 */
package com.brisavo;

import android.content.Context;

import com.brisavo.model.RecordModel;
import com.model.ContactModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PublicResources {

	/**
	 * Null until setContext is called; getContext returns whatever was set last.
	 */
	private static Context mContext;

	public static HashMap<String, ContactModel> contactMap = new HashMap<String, ContactModel>();// 通讯录列表
	public static ArrayList<ContactModel> contactList = new ArrayList<>();// 通讯录列表
	public static ArrayList<ContactModel> friendList = new ArrayList<>();// 好友列表

	/**
	 * Fixed pool of five threads created at class load; tasks beyond five wait in the pool's
	 * queue.
	 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	public static ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();// 通话记录列表
	public static HashMap<String, ArrayList<RecordModel>> recordMap = new HashMap<String, ArrayList<RecordModel>>();// 记录集合

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Filled once by the static block below. Codes in the 3002xx/3003xx range describe call
	 * outcomes and the 1000x group describes account conditions. A code put twice keeps its later
	 * text, so 300221 and 300213 end with their second descriptions.
	 */
	public static final HashMap<Integer, String> dialState = new HashMap<Integer, String>();// 通话状态描述

	static {
		dialState.put(300211, "余额不足");
		dialState.put(300212, "对方正忙");
		dialState.put(300213, "对方拒绝");
		dialState.put(300214, "被叫号码不在线");
		dialState.put(300217, "被号账户被冻结");
		dialState.put(300216, "账户被冻结");
		dialState.put(300218, "主号账户过期");
		dialState.put(300219, "不能拨打自己绑定号码");
		dialState.put(300220, "呼叫请求超时");
		dialState.put(300221, "对方无人应答");
		dialState.put(300222, "被叫不在线,转直拨");
		dialState.put(300247, "对方正在响铃");
		dialState.put(300223, "鉴权失败(TCP未认证)");
		dialState.put(300210, "服务器错误");
		dialState.put(300221, "被叫方没有应答");
		dialState.put(300225, "自己挂断电话");
		dialState.put(300226, "对方挂断电话");
		dialState.put(300213, "对方拒绝接听");
		dialState.put(300211, "余额不足");
		dialState.put(300248, "自己拒绝接听");
		dialState.put(300249, "该设备不支持视频通话");
		dialState.put(300267, "2G网下不允许使用该呼叫模式");
		dialState.put(300215, "被叫号码错误");
		dialState.put(300318, "网络中断");

		dialState.put(10001, "用户不存在");
		dialState.put(10002, "账户被冻结");
		dialState.put(10003, "账户已过期");
		dialState.put(10004, "未绑定手机号");
		dialState.put(10005, "余额不足");
		dialState.put(10006, "未知错误!");

	}
}
