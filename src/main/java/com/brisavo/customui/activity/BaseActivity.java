package com.brisavo.customui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.brisavo.customui.api.CustomDialog;

import java.util.ArrayList;

public class BaseActivity extends Activity {
	/**
	 * Every BaseActivity adds itself here in onCreate and leaves in onDestroy, which also closes its
	 * last CustomDialog; finishAll finishes each entry in this shared list.
	 */
	public static ArrayList<BaseActivity> activityList = new ArrayList<BaseActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and before any content view is set, or the window feature
		// cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		CustomDialog.closeDialog(this);
		super.onDestroy();
	}

	public void finishAll() {
		for (BaseActivity activity : activityList) {
			activity.finish();
		}
	}

	@Override
	public void finish() {
		// Dismisses the last dialog CustomDialog registered for this activity before the window
		// goes away.
		CustomDialog.closeDialog(this);
		super.finish();
	}
}
