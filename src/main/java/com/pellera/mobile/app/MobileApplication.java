package com.pellera.mobile.app;

import android.app.Application;

import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.ralvitia.phonelookup.PhoneLocator;
import com.ralvitia.phonelookup.PinyinConverter;

/**
 * Sets the process up once, for every entry point (launcher, tel: link, service).
 */
public class MobileApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PublicResources.setContext(this);
		DefinitionAction.initAction(this);
		PinyinConverter.instance = new PinyinConverter();
		PublicResources.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				PhoneLocator.loadData(MobileApplication.this);
			}
		});
	}
}
