/*
 * Shows one number's details. It looks up the display name in the shared contact list, wires the
 * back and call buttons, and embeds one of two child activities in the frame below. onClick()
 * serves both tab headers, starting or resuming the chosen child and swapping its window into the
 * frame.
 */
package com.pellera.mobile.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisavo.PublicResources;
import com.model.ContactModel;
import com.pellera.mobile.R;

/**
 * 联系人详情: name and number, a call button, and two tabs (the contact's numbers, the number's
 * call log) embedded with the "phone" extra.
 */
public class ContactInfoActivity extends ActivityGroup implements View.OnClickListener {

	private String phone;
	private FrameLayout viewpage;
	private TextView contact_info, calllog_info;

	public static void startCurrentActivity(Context context, String phone) {
		context.startActivity(new Intent(context, ContactInfoActivity.class).putExtra("phone", phone));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_activity);
		phone = getIntent().getStringExtra("phone");
		// Without a contact for this number, the number itself is shown as the name; the first
		// contact with an equal number wins.
		String name = phone;
		for (ContactModel cm : PublicResources.contactList) {
			if (cm.getPhoneNumber().equals(phone)) {
				name = cm.getName();
				break;
			}
		}
		// A final copy so the call button's listener can use it.
		final String nickName = name;
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("联系人详情");
		((TextView) findViewById(R.id.name_info)).setText(name);
		((TextView) findViewById(R.id.phone_info)).setText(phone);
		findViewById(R.id.contact_info_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioCallActivity.startCurrentAudioCallActivity(ContactInfoActivity.this, phone, false, nickName);
			}
		});
		viewpage = (FrameLayout) findViewById(R.id.viewpage);
		contact_info = (TextView) findViewById(R.id.contact_info);
		calllog_info = (TextView) findViewById(R.id.calllog_info);
		contact_info.setOnClickListener(this);
		calllog_info.setOnClickListener(this);
		// Opens the numbers tab first by simulating a click on its header.
		onClick(contact_info);
	}

	@Override
	public void onClick(View v) {
		boolean phoneTab = v.getId() == R.id.contact_info;
		Intent intent = new Intent(this, phoneTab ? ContactInfoPhoneListActivity.class
				: ContactInfoCallLogActivity.class).putExtra("phone", phone);
		// Fixed ids let the LocalActivityManager keep one child per tab and bring it back on later
		// clicks instead of adding another.
		View view = getLocalActivityManager().startActivity(phoneTab ? "phone" : "calllog", intent).getDecorView();
		// Only the chosen tab's window stays in the frame.
		viewpage.removeAllViews();
		viewpage.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The chosen header turns green and the other grey.
		contact_info.setTextColor(phoneTab ? 0xff5db43b : 0xff8d8d8d);
		calllog_info.setTextColor(phoneTab ? 0xff8d8d8d : 0xff5db43b);
	}
}
