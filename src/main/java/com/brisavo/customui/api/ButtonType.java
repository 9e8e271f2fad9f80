/*
 * Selects which listener callback a timed dialog fires on closing.
 */
package com.brisavo.customui.api;

public enum ButtonType {
	/**
	 * 确定按钮
	 */
	BUTTON_DETERMINE,
	/**
	 * 取消按钮
	 */
	BUTTON_CANCEL
}
