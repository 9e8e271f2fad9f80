/*
 * Two no-argument callbacks, onDetermine and onCancel, for a progress dialog's outcomes.
 */
package com.brisavo.customui.listener;

public interface CustomProgressDialogListener {

	public void onDetermine();
	public void onCancel();
}
