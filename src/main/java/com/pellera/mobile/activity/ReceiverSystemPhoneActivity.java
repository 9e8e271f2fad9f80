/*
 * Receives a tel: URI from outside the app, strips encoded spaces and plus signs, and starts an
 * audio call with the resulting number. It then always finishes, with or without a call.
 */
package com.pellera.mobile.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.ralvitia.TelephoneNumberTools;
import com.ucsrtctcp.tools.CustomLog;

public class ReceiverSystemPhoneActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if(uri != null) {
			if (uri.toString().startsWith("tel:")) {
				// For example "tel:%2B12%2034" becomes "tel:1234" here. The result is then passed
				// to getPhoneNumber.
				String phone = uri.toString().replaceAll("%20", "").replace("%2B","").replace("%2b", "");
				phone = TelephoneNumberTools.getPhoneNumber(phone);
				CustomLog.v("callclient","SYSTEM_PHONE:"+phone);
				AudioCallActivity.startCurrentAudioCallActivity(this, phone, false, null);
			} 
		}
		// Runs on every path, including a missing or non-tel URI.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
