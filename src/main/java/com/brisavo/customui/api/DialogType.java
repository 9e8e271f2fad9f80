package com.brisavo.customui.api;

/**
 * Kinds of dialog content: contact, call record or contact details.
 */
public enum DialogType {
	/**
	 * 联系人
	 */
	CONTACT,
	/**
	 * 记录
	 */
	RECORD,
	/**
	 * 联系人信息
	 */
	CONTACT_INFO
}
