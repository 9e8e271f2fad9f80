/*
 * Two no-argument callbacks, onDetermine and onCancel, for a dialog's two outcomes.
 */
package com.brisavo.customui.listener;

public interface CustomDialogListener {
	
	public void onDetermine();
	public void onCancel();
}
