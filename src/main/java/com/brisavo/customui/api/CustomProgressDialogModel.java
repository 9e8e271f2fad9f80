/*
 * A progress dialog whose view is inflated by getContentView and then reused by setMessage to set
 * its text.
 */
package com.brisavo.customui.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvitia.ResourceTools;

public class CustomProgressDialogModel extends CustomDialogModel {
	private View mView;
	private Context mContext;

	public CustomProgressDialogModel(Context nContext, int theme) {
		super(nContext, theme);
		mContext = nContext;
	}

	/**
	 * Each call inflates a fresh view and replaces mView, so setMessage edits only the latest one.
	 */
	protected View getContentView() {
		mView = ResourceTools.getViewWithLayout(mContext,
				"progress_dialog_view");
		return mView;
	}

	public void setMessage(String nMsg) {
		TextView messageText = (TextView) ResourceTools.getViewWithId(
				mContext, "message_text", mView);
		messageText.setText(nMsg);
	}
}
