/*
 * Callbacks taking a clicked position or a group position after a data change.
 */
package com.brisavo.customui.listener;

public interface ContactItemListener {

	public void onContactItemClickListener(int position);
	public void onNotifyDataSetChangedListener(int ShowGroupPosition);
}
