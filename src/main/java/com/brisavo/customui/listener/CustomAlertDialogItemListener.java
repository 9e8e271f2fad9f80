/*
 * One callback that receives the int id of a chosen dialog item.
 */
package com.brisavo.customui.listener;

public interface CustomAlertDialogItemListener {
	
	public void onClick(int id);
}
