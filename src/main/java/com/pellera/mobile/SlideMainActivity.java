package com.pellera.mobile;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.activity.ContactListActivity;
import com.pellera.mobile.activity.DialActivity;
import com.pellera.mobile.activity.HltActivity;
import com.pellera.mobile.activity.MeActivity;
import com.pellera.mobile.app.PushManager;
import com.pellera.mobile.listener.DialListener;
import com.pellera.mobile.service.CoreService;
import com.pellera.mobile.tools.Constant;

/**
 * Main screen: home, dial, contacts and me as embedded tabs. On the dial tab the tab button shows
 * and hides the keypad, and the call bar (call and delete keys) shows while a number is typed.
 */
public class SlideMainActivity extends ActivityGroup implements View.OnClickListener, DialListener {

	private static SlideMainActivity slideMain;
	private static DialActivity dialActivity;

	private FrameLayout viewpage;
	private View numpad_layout;
	private ImageView hlt_btn, dial_btn_icon, contact_btn, me_btn;
	private TextView hlt_text, contact_text, me_text;
	private TextView dialNumber;
	private int currentTab;

	public static void startCurrentActivity(Context context) {
		context.startActivity(new Intent(context, SlideMainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	public static void addDialActivity(DialActivity activity) {
		dialActivity = activity;
	}

	public static DialListener getSlideMainDialListener() {
		return slideMain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_main_activity);
		slideMain = this;
		viewpage = (FrameLayout) findViewById(R.id.viewpage);
		numpad_layout = findViewById(R.id.numpad_layout);
		hlt_btn = (ImageView) findViewById(R.id.hlt_btn);
		dial_btn_icon = (ImageView) findViewById(R.id.dial_btn_icon);
		contact_btn = (ImageView) findViewById(R.id.contact_btn);
		me_btn = (ImageView) findViewById(R.id.me_btn);
		hlt_text = (TextView) findViewById(R.id.hlt_text);
		contact_text = (TextView) findViewById(R.id.contact_text);
		me_text = (TextView) findViewById(R.id.me_text);
		findViewById(R.id.hlt_layout).setOnClickListener(this);
		findViewById(R.id.dial_layout).setOnClickListener(this);
		findViewById(R.id.contact_layout).setOnClickListener(this);
		findViewById(R.id.me_layout).setOnClickListener(this);
		findViewById(R.id.pad_btn).setOnClickListener(this);
		findViewById(R.id.del_btn).setOnClickListener(this);
		findViewById(R.id.del_btn).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// any key other than 1 clears the number; "visiable" also hides the input row
				sendBroadcast(new Intent(Constant.ACTION_DEL_INIENT)
						.putExtra(Constant.ACTION_PAD_INIENT_KEY, 2).putExtra("visiable", true));
				return true;
			}
		});
		// the pages all exist at once, so the keypad's contact search and a contact's call log
		// find the lists that the contacts and dial tabs load when they start
		for (int id : new int[] { R.id.hlt_layout, R.id.dial_layout, R.id.contact_layout, R.id.me_layout }) {
			viewpage.addView(startTab(id), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// every change of the typed number (keys, delete, paste, clear after a call) updates the call bar
		dialNumber = (TextView) dialActivity.findViewById(R.id.phone_number_edit);
		dialNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onDialListener(1);
			}
		});
		showTab(R.id.hlt_layout);
		if (UserConfig.isLogin(this)) {
			CoreService.startCurrentService(this);
			PushManager.getInstance().startPush(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pad_btn:
			sendBroadcast(new Intent(Constant.ACTION_PAD_INIENT));
			break;
		case R.id.del_btn:
			sendBroadcast(new Intent(Constant.ACTION_DEL_INIENT).putExtra(Constant.ACTION_PAD_INIENT_KEY, 1));
			break;
		default:
			if (v.getId() == R.id.dial_layout && currentTab == R.id.dial_layout) {
				// the dial screen toggles its keypad and returns the keypad's visibility
				setDialIcon(dialActivity.onDialListener(0));
			} else {
				showTab(v.getId());
			}
		}
	}

	/** Starts the tab's activity, or resumes it when it is running, and returns its window. */
	private View startTab(int id) {
		Intent intent;
		if (id == R.id.dial_layout) {
			intent = new Intent(this, DialActivity.class);
		} else if (id == R.id.contact_layout) {
			intent = new Intent(this, ContactListActivity.class).putExtra("title", getString(R.string.tab_contact));
		} else if (id == R.id.me_layout) {
			intent = new Intent(this, MeActivity.class);
		} else {
			intent = new Intent(this, HltActivity.class);
		}
		return getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent).getDecorView();
	}

	private void showTab(int id) {
		View view = startTab(id);
		for (int i = 0; i < viewpage.getChildCount(); i++) {
			viewpage.getChildAt(i).setVisibility(viewpage.getChildAt(i) == view ? View.VISIBLE : View.GONE);
		}
		currentTab = id;
		hlt_btn.setImageResource(id == R.id.hlt_layout ? R.drawable.hlt_button_sel : R.drawable.hlt_button_nol);
		contact_btn.setImageResource(id == R.id.contact_layout ? R.drawable.contact_button_sel : R.drawable.contact_button_nol);
		me_btn.setImageResource(id == R.id.me_layout ? R.drawable.me_button_sel : R.drawable.mo_button_nol);
		hlt_text.setTextColor(id == R.id.hlt_layout ? 0xff5db43b : 0xff8d8d8d);
		contact_text.setTextColor(id == R.id.contact_layout ? 0xff5db43b : 0xff8d8d8d);
		me_text.setTextColor(id == R.id.me_layout ? 0xff5db43b : 0xff8d8d8d);
		onDialListener(1);
	}

	private void setDialIcon(int padVisibility) {
		dial_btn_icon.setImageResource(padVisibility == View.VISIBLE ? R.drawable.dial_shrinkage_sel : R.drawable.dial_shrinkage_nol);
	}

	/**
	 * The dial screen reports 1 when its number or keypad changed; the tab bar follows it.
	 * Returns the call bar's visibility.
	 */
	@Override
	public int onDialListener(int type) {
		if (currentTab == R.id.dial_layout) {
			setDialIcon(dialActivity.findViewById(R.id.pad_layout).getVisibility());
			numpad_layout.setVisibility(dialNumber.length() > 0 ? View.VISIBLE : View.GONE);
		} else {
			dial_btn_icon.setImageResource(R.drawable.numpad_button_nol);
			numpad_layout.setVisibility(View.GONE);
		}
		return numpad_layout.getVisibility();
	}
}
