package com.pellera.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.framework.network.http.NewPostEntityProvider;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;

/**
 * The user's resume page from the service.
 */
public class ResumeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("我的简历");
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(NewPostEntityProvider.toServiceURL("http://203.0.113.10:9014/zxhy/resume")
				+ "?userPhoneNum=" + UserConfig.getClientPhone(this) + "&token=" + UserConfig.getClientToken(this));
	}
}
