/*
 * Routes each launch: a logged-in user goes to the main tab screen and anyone else to the guide.
 * finish() then removes the launcher so Back does not return to it.
 */
package com.pellera.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.GuideActivity;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);
		if (UserConfig.isLogin(this)) {
			SlideMainActivity.startCurrentActivity(this);
		} else {
			GuideActivity.startCurrentActivity(this);
		}
		finish();
	}
}
