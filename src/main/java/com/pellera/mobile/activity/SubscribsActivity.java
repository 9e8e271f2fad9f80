package com.pellera.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.db.provider.SubscribDBProvider;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.adapter.SubscribListAdapter;

/**
 * The notices stored for the logged-in phone.
 */
public class SubscribsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscrib_list_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("消息通知");
		ListView lv_subscrib = (ListView) findViewById(R.id.lv_subscrib);
		lv_subscrib.setAdapter(new SubscribListAdapter(this,
				SubscribDBProvider.getSubscribsByUid(this, UserConfig.getClientPhone(this))));
	}
}
