package com.app.framework.notification;

/**
 * 订阅者被消息中心引用的强度
 *
 */
public enum ReferenceStrength {
	/**
	 * The subscriber will be cleared by GC
	 */
	WEAK,
	/**
	 * The subscriber will be status disabled not GC
	 */
	STRONG,
}
