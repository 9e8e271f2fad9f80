package com.pellera.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brisavo.customui.activity.BaseActivity;
import com.pellera.mobile.R;

/**
 * One notice: its title and its HTML content.
 */
public class SubscribWebActivity extends BaseActivity {

	public static void startCurrentActivity(Context context, String title, String content) {
		context.startActivity(new Intent(context, SubscribWebActivity.class)
				.putExtra("title", title).putExtra("content", content));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscrib_web_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("title"));
		WebView wv_subscrib = (WebView) findViewById(R.id.wv_subscrib);
		wv_subscrib.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
	}
}
