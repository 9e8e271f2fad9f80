/*
 * Runs the dial-pad screen. Key presses and broadcast commands edit a phone-number field. Its text
 * watcher swaps between the call-log list and a filtered contact list, formats the number and
 * looks up a location off the main thread. Scrolling either list hides or shows the pad, and a
 * popup lets the user choose and save a call type. The broadcast receiver registered in onCreate
 * and removed in onDestroy drives dialing, deleting, clearing, list refreshes, popup closing and
 * the network banner.
 */
package com.pellera.mobile.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitia.phonelookup.PhoneLocator;
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.db.provider.RecordDBTools;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.PlayerTools;
import com.brisavo.tools.api.TranslateAnimationTools;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;
import com.pellera.mobile.SlideMainActivity;
import com.pellera.mobile.activity.adapter.DialContactListAdapter;
import com.pellera.mobile.activity.adapter.RecordAdapter;
import com.pellera.mobile.listener.DialListener;
import com.pellera.mobile.tools.Constant;

import java.util.ArrayList;

public class DialActivity extends BaseActivity implements OnClickListener,
		DialListener {
	/**
	 * Action string the receiver below listens for; any broadcast carrying it only dismisses the
	 * call-type popup.
	 */
	public static String POPUPTWINDOW = "com.pellera.mobile.popuptwindow.close";
	private ListView calllog_list;
	private LinearLayout pad_layout,input_phone_layout;
	private EditText phone_number_edit;
	private TextView phone_number_text, location_text,no_contact_text;
	private RecordAdapter recordAdapter;
	private TextView title_dial_text;
	private DialContactListAdapter dialContactListAdapter;
	private ListView contact_list;
	private ImageView call_setting,auto_call_image,
	 free_call_image, direct_call_image, back_call_image;
	private LinearLayout auto_call,free_call,direct_call,back_call;
	private PopupWindow popupWindow;
	private int screenWidth,dialgoWidth;
	/**
	 * Check-mark images added in the order auto, free, direct, back, so call type 0 to 3 is also
	 * the index of its image in setCallType.
	 */
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * dispatchMessage runs handleMessage on the caller's thread, which is the pool thread when the
	 * lookup finishes, so the label update is reposted with runOnUiThread. Only what == 1 is
	 * handled, and an empty string still makes the label visible but blank.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (location_text != null && msg.obj != null) {
							location_text.setText(msg.obj + "");
							location_text.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_activity);
		SlideMainActivity.addDialActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_PAD_INIENT);
		filter.addAction(Constant.ACTION_DEL_INIENT);
		filter.addAction(DefinitionAction.REFRESH_RECORD_ACTION);
		filter.addAction(DefinitionAction.REFRESH_CONTACTS_ACTION);
		filter.addAction(POPUPTWINDOW);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("yunzhixnapp.com.cancle_phone");
		// From API 33 the export flag can be passed. NOT_EXPORTED limits delivery to this app's
		// own broadcasts and system ones such as CONNECTIVITY_ACTION; below it the app's signature
		// permission does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br, filter, Constant.RECEIVER_PERMISSION, null);
		}
		// initView runs after registration, but the receiver is delivered on the main thread, so
		// no broadcast reaches it until onCreate has built the views.
		initView();
		RecordDBTools.getCallLog(this);

	}

	private void initView() {
		no_contact_text = (TextView) findViewById(R.id.no_contact_text);
		input_phone_layout = (LinearLayout) findViewById(R.id.input_phone_layout);
		pad_layout = (LinearLayout) findViewById(R.id.pad_layout);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		phone_number_text = (TextView) findViewById(R.id.phone_number_text);
		// The field never takes focus; text arrives only through inputKey, the paste option and
		// the receiver's clear.
		phone_number_edit.setFocusable(false);
		phone_number_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change lands here, including setText and clear. A non-empty number hides
				// the call log and shows the contact list filtered by it, and an empty field swaps
				// them back.
				if (s != null && s.length() > 0) {
					input_phone_layout.setVisibility(View.VISIBLE);
					phone_number_text.setText(TelephoneNumberTools
							.formatPhoneNumber(s.toString()));
					// Location lookup starts at four characters and runs on the shared thread
					// pool. For example "1381" starts a lookup, while deleting back to "138"
					// blanks the label at once.
					if (s.length() >= 4) {
						PublicResources.threadPool.execute(new Runnable() {
							@Override
							public void run() {
								String location = PhoneLocator
										.getLocation(
												s.toString(), false);
								Message msgv = new Message();
								msgv.what = 1;
								msgv.obj = location;
								mHandler.dispatchMessage(msgv);
							}
						});
					} else {
						Message msgv = new Message();
						msgv.what = 1;
						msgv.obj = "";
						mHandler.dispatchMessage(msgv);
					}
					if (calllog_list != null)
						calllog_list.setVisibility(View.GONE);
					if (contact_list != null)
						contact_list.setVisibility(View.VISIBLE);
					searchContact(s.toString());
				} else {
					phone_number_text.setText("");
					if (calllog_list != null)
						calllog_list.setVisibility(View.VISIBLE);
					if (contact_list != null)
						contact_list.setVisibility(View.GONE);
					// With the field empty and the call log showing no rows, the empty list gives
					// way to the no-records text.
					if (no_contact_text != null && calllog_list.getVisibility() == View.VISIBLE &&calllog_list.getCount()<=0) {
						calllog_list.setVisibility(View.GONE);
						no_contact_text.setVisibility(View.VISIBLE);
						no_contact_text.setText("暂无通话记录");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A long press on the number or the title opens the same copy/paste dialog.
		phone_number_text.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyPasteDialog();
				return true;
			}
		});
		title_dial_text = (TextView) findViewById(R.id.title_dial_text);
		title_dial_text.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyPasteDialog();
				return true;
			}
		});
		location_text = (TextView) findViewById(R.id.location_text);

		findViewById(R.id.digit0).setOnClickListener(this);
		findViewById(R.id.digit1).setOnClickListener(this);
		findViewById(R.id.digit2).setOnClickListener(this);
		findViewById(R.id.digit3).setOnClickListener(this);
		findViewById(R.id.digit4).setOnClickListener(this);
		findViewById(R.id.digit5).setOnClickListener(this);
		findViewById(R.id.digit6).setOnClickListener(this);
		findViewById(R.id.digit7).setOnClickListener(this);
		findViewById(R.id.digit8).setOnClickListener(this);
		findViewById(R.id.digit9).setOnClickListener(this);
		findViewById(R.id.digit_left).setOnClickListener(this);
		findViewById(R.id.digit_right).setOnClickListener(this);
		call_setting = (ImageView) findViewById(R.id.call_setting);
		initPopuptWindow();
		call_setting.setOnClickListener (new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showPopuptWindow(v);
			}
		});
		// 通话记录
		calllog_list = (ListView) findViewById(R.id.calllog_list);
		// The adapter is filled later, by the refresh broadcasts, from PublicResources.recordList.
		recordAdapter = new RecordAdapter(this);
		calllog_list.setAdapter(recordAdapter);
		calllog_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastVisibleItemPosition starts at 0 for each list. Moving down hides the pad,
				// and moving up shows it only once item 0 is first again. For example 0→3 hides
				// it, 3→1 leaves it hidden and 1→0 shows it.
				if (firstVisibleItem > lastVisibleItemPosition) {
					controlDialPad(false);
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					if (firstVisibleItem == 0) {
						controlDialPad(true);
					}
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
		// 联系人列表
		contact_list = (ListView) findViewById(R.id.contact_list);
		dialContactListAdapter = new DialContactListAdapter(this);
		contact_list.setAdapter(dialContactListAdapter);
		contact_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same hide/show rule as the call log, with its own remembered position.
				if (firstVisibleItem > lastVisibleItemPosition) {
					controlDialPad(false);
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					if (firstVisibleItem == 0) {
						controlDialPad(true);
					}
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
		setNetWorkState();
	}

	/**
	 * Shows the no-network banner only when NetWorkTools reports NETWORK_NONE; it is called once
	 * at startup and again on each connectivity broadcast.
	 */
	public void setNetWorkState() {
		LinearLayout no_network_layout = (LinearLayout) findViewById(R.id.network_state_layout);
		no_network_layout.setVisibility(View.GONE);
		if (NetWorkTools.getCurrentNetWorkType(this) == NetWorkTools.NETWORK_NONE) {

			no_network_layout.setVisibility(View.VISIBLE);
		} else {

			no_network_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a small dialog offering paste and/or copy. Neither option is kept when it doesn't
	 * apply, and the dialog is not shown at all if both are hidden.
	 */
	private void showCopyPasteDialog() {
		final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		View view = LayoutInflater.from(this).inflate(
				R.layout.alertdialog_view, null);
		final Dialog dialog = new Dialog(this, R.style.FullScreenDialog);
		LinearLayout paste_call = (LinearLayout) view
				.findViewById(R.id.paste_call);
		LinearLayout copy_call = (LinearLayout) view
				.findViewById(R.id.copy_call);
		// Paste is offered only when the clipboard's first item has text that
		// TelephoneNumberTools.checkNumber accepts.
		if (clipboardManager.getPrimaryClip() != null
				&& clipboardManager.getPrimaryClip().getItemAt(0) != null
				&& clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
			String phone_numebr = clipboardManager.getPrimaryClip()
					.getItemAt(0).getText().toString();
			if (phone_numebr != null && phone_numebr.length() > 0
					&& TelephoneNumberTools.checkNumber(phone_numebr)) {
				paste_call.setVisibility(View.VISIBLE);
				// The number is kept in the tag because the clipboard is emptied just below,
				// before the user can tap.
				paste_call.setTag(phone_numebr);
				paste_call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						phone_number_edit.setText(v.getTag().toString());
						phone_number_edit.setSelection(v.getTag().toString()
								.length());
						dialog.dismiss();
					}
				});
				// The clipboard is cleared as soon as paste is offered, whether or not the user
				// then pastes.
				clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
			} else {
				paste_call.setVisibility(View.GONE);
			}
		} else {
			paste_call.setVisibility(View.GONE);
		}
		// Copy is offered only while the field holds a number; it copies the raw field text, not
		// the formatted label.
		if (phone_number_edit.getText().length() > 0) {
			copy_call.setVisibility(View.VISIBLE);
			copy_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clipboardManager.setPrimaryClip(ClipData.newPlainText(null,
							phone_number_edit.getText().toString()));
					dialog.dismiss();
				}
			});
		} else {
			copy_call.setVisibility(View.GONE);
		}
		if (copy_call.getVisibility() == View.VISIBLE
				|| paste_call.getVisibility() == View.VISIBLE) {
			Window window = dialog.getWindow();
			LayoutParams params = window.getAttributes();
			// Centres the dialog horizontally on the paste row's layout width. For example, a
			// screen 1080 wide and a row 400 wide give x = 540 - 200 = 340.
			int halfScreenWidth = manager.getDefaultDisplay().getWidth() / 2;
			int halfPasteWidth = paste_call.getLayoutParams().width / 2;
			params.x = halfScreenWidth - halfPasteWidth;
			int[] location = new int[2];
			input_phone_layout.getLocationOnScreen(location);
			// Places the dialog's top at the vertical middle of the number row. With LEFT|TOP
			// gravity, x and y are offsets from the screen's top-left.
			params.y = location[1]+findViewById(R.id.input_phone_layout).getLayoutParams().height/2;
			window.setGravity(Gravity.LEFT | Gravity.TOP);
			window.setAttributes(params);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * 输入按键
	 * 
	 * @param keyCode
	 */
	private void inputKey(int keyCode) {
		// Feeds a synthetic key-down into the field's own key handling, so digits, * , # and
		// delete edit the text and fire the watcher just like hardware keys.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		phone_number_edit.onKeyDown(keyCode, event);
	}

	/**
	 * 搜寻联系人
	 */
	public void searchContact(String searchString) {
		// Filter.filter works asynchronously, so the contact list updates after this returns.
		dialContactListAdapter.getFilter().filter(searchString);
	}

	/**
	 * 隐藏或展示DialPad
	 * 
	 * @param show
	 */
	private void controlDialPad(boolean show) {
		// Each branch animates only on a real change, so repeated scroll callbacks don't restart
		// the animation.
		if (show) {
			if (pad_layout.getVisibility() != View.VISIBLE) {
				pad_layout.startAnimation(TranslateAnimationTools.mShowAction);
				pad_layout.setVisibility(View.VISIBLE);
			}
		} else {
			if (pad_layout.getVisibility() != View.GONE) {
				pad_layout.startAnimation(TranslateAnimationTools.mHiddenAction);
				pad_layout.setVisibility(View.GONE);
				// Hiding the pad while a number is typed notifies SlideMainActivity's dial
				// listener with 1.
				if (phone_number_edit != null
						&& phone_number_edit.getText().length() > 0) {
					SlideMainActivity.getSlideMainDialListener().onDialListener(1);
				}
			}
		}
	}

	private void dial() {
		// Dialing starts AudioCallActivity only when the field is non-empty.
		if (phone_number_edit != null && phone_number_edit.getText().length()>0) {
			AudioCallActivity.startCurrentAudioCallActivity(this, phone_number_edit.getText().toString(), false, null);
		}
	}

	private void canclePhoneNumber() {
		// Setting a space and then clearing runs the watcher through its non-empty branch and then
		// its empty one. The call log comes back and the contact list hides before the number row
		// is hidden.
		phone_number_edit.setText(" ");
		phone_number_edit.getText().clear();
		input_phone_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy so no broadcast reaches views of a
		// destroyed activity.
		unregisterReceiver(br);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Handles only the twelve pad keys registered in initView. Each key adds its character and
		// plays a tone.
		switch (v.getId()) {
		case R.id.digit0:
			inputKey(KeyEvent.KEYCODE_0);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_0);
			break;
		case R.id.digit1:
			inputKey(KeyEvent.KEYCODE_1);
			// The digit keycodes run 7 for 0 through 16 for 9, so minus 7 gives the DTMF tone
			// constant. For example KEYCODE_5 (12) - 7 = 5.
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_1 - 7);
			break;
		case R.id.digit2:
			inputKey(KeyEvent.KEYCODE_2);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_2 - 7);
			break;
		case R.id.digit3:
			inputKey(KeyEvent.KEYCODE_3);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_3 - 7);
			break;
		case R.id.digit4:
			inputKey(KeyEvent.KEYCODE_4);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_4 - 7);
			break;
		case R.id.digit5:
			inputKey(KeyEvent.KEYCODE_5);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_5 - 7);
			break;
		case R.id.digit6:
			inputKey(KeyEvent.KEYCODE_6);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_6 - 7);
			break;
		case R.id.digit7:
			inputKey(KeyEvent.KEYCODE_7);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_7 - 7);
			break;
		case R.id.digit8:
			inputKey(KeyEvent.KEYCODE_8);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_8 - 7);
			break;
		case R.id.digit9:
			inputKey(KeyEvent.KEYCODE_9);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_9 - 7);
			break;
		case R.id.digit_left:
			inputKey(KeyEvent.KEYCODE_STAR);
			PlayerTools.getPlayerTools(this).playTone(KeyEvent.KEYCODE_STAR - 10);
			break;
		case R.id.digit_right:
			inputKey(KeyEvent.KEYCODE_POUND);
			PlayerTools.getPlayerTools(this).playTone(9);
			break;
		}
		// Runs after every handled key, so each press notifies SlideMainActivity's dial listener
		// with 1.
		SlideMainActivity.getSlideMainDialListener().onDialListener(1);
	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the action with each known string in turn; an action matching none of them
			// does nothing.
			if (intent.getAction().equals(Constant.ACTION_PAD_INIENT)) {
				dial();
			} else if (intent.getAction().equals("yunzhixnapp.com.cancle_phone")) {
				canclePhoneNumber();
			}else if (intent.getAction().equals(Constant.ACTION_DEL_INIENT)) {
				// An extra of 1 (also the default when it is missing) deletes one character. Any
				// other value clears the field and hides the location, and the number row also
				// hides if a "visiable" extra is present.
				int input = intent.getIntExtra(
						Constant.ACTION_PAD_INIENT_KEY, 1);
				if (input == 1) {
					inputKey(KeyEvent.KEYCODE_DEL);
				} else {
					phone_number_edit.getText().clear();
					location_text.setVisibility(View.GONE);
					if (intent.hasExtra("visiable")) {
						input_phone_layout.setVisibility(View.GONE);
						}
				}
				// After a delete or clear, the tone plays only if digits remain.
				if (phone_number_edit.getText().length() > 0) {
					PlayerTools.getPlayerTools(DialActivity.this).playTone(15);
				}
			} else if (intent
					.getAction()
					.equals(DefinitionAction.REFRESH_RECORD_ACTION)
					|| intent.getAction().equals(
							DefinitionAction.REFRESH_CONTACTS_ACTION)) {
				// PublicResources.recordList is shared, and a non-empty list makes the call log
				// visible again unless a typed number has the contact matches in its place.
				if (PublicResources.recordList.size() > 0) {
					if (recordAdapter != null) {
						calllog_list.setVisibility(phone_number_edit.length() > 0 ? View.GONE : View.VISIBLE);
						no_contact_text.setVisibility(View.GONE);
						// The adapter takes the shared list through its own notifyDataSetChanged
						// overload.
						recordAdapter
								.notifyDataSetChanged(PublicResources.recordList);
					}
				} else {
					// With no records, the no-records text replaces the call log only if the log
					// is currently shown, so nothing changes while a number is typed.
					if (no_contact_text != null && calllog_list.getVisibility() == View.VISIBLE) {
					calllog_list.setVisibility(View.GONE);
					no_contact_text.setVisibility(View.VISIBLE);
					no_contact_text.setText("暂无通话记录");
				}
				}
			} else if (intent.getAction().equals(POPUPTWINDOW)) {
				closePopuptWindow();
			}else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				setNetWorkState();
			}

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is open, any touch on the activity only dismisses it. Returning false
		// keeps that touch from reaching the activity's views.
		if (popupWindow != null&&popupWindow
		.isShowing()) {
				popupWindow.dismiss();
				return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the popup once, records the widths used to place it and marks the saved call type.
	 * showPopuptWindow only toggles this same window.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popupwindow_menu, null, false);
		// 创建PopupWindow实例,宽度和高度自适应内容
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		auto_call = (LinearLayout) popupWindow_view.findViewById(R.id.auto_call);
		free_call = (LinearLayout) popupWindow_view.findViewById(R.id.free_call);
		direct_call = (LinearLayout) popupWindow_view.findViewById(R.id.direct_call);
		back_call = (LinearLayout) popupWindow_view.findViewById(R.id.back_call);
		// Each tag is the call type as text, matching that option's index in imageViewList.
		auto_call.setTag("0");
		free_call.setTag("1");
		direct_call.setTag("2");
		back_call.setTag("3");
		auto_call_image = (ImageView) popupWindow_view.findViewById(R.id.auto_call_image);
		free_call_image = (ImageView) popupWindow_view.findViewById(R.id.free_call_image);
		direct_call_image = (ImageView) popupWindow_view.findViewById(R.id.direct_call_image);
		back_call_image = (ImageView) popupWindow_view.findViewById(R.id.back_call_image);
		imageViewList.add(auto_call_image);
		imageViewList.add(free_call_image);
		imageViewList.add(direct_call_image);
		imageViewList.add(back_call_image);
		auto_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the chosen type, closes the popup after a short delay and saves the type
				// through UserConfig.
				int type = Integer.parseInt(v.getTag().toString());
				setCallType(type, true);
				UserConfig.saveCallType(DialActivity.this, type);
			}
		});
		free_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int type = Integer.parseInt(v.getTag().toString());
				setCallType(type, true);
				UserConfig.saveCallType(DialActivity.this, type);
			}
		});
		direct_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int type = Integer.parseInt(v.getTag().toString());
				setCallType(type, true);
				UserConfig.saveCallType(DialActivity.this, type);
			}
		});
		back_call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int type = Integer.parseInt(v.getTag().toString());
				setCallType(type, true);
				UserConfig.saveCallType(DialActivity.this, type);
			}
		});
		// Both widths are read once here. dialgoWidth is the inner layout's declared width, so the
		// popup's x depends on that layout value.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dialgoWidth = popupWindow_view.findViewById(R.id.lauout_width).getLayoutParams().width;
		setCallType(UserConfig.getCallType(this), true);
	}
/**
 * Hides every check mark and shows the one at index type, so type must be 0 to 3 or get throws
 * IndexOutOfBoundsException. With auto_exit, the popup closes 300 ms later on the main looper's
 * new Handler.
 */
private void setCallType (int type,boolean auto_exit) {
	for (ImageView imageView : imageViewList) {
		imageView.setVisibility(View.INVISIBLE);
	}
	imageViewList.get(type).setVisibility(View.VISIBLE);
	if(auto_exit)
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closePopuptWindow();
			}
		}, 300);
	
}
	private void showPopuptWindow(View parent) {
		// Opens the popup at the right edge, below the top bar and the status bar. For example, a
		// screen 1080 wide and a layout 300 wide give x = 780. A second tap while it is showing
		// closes it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,screenWidth-dialgoWidth, findViewById(R.id.user_detail_top).getLayoutParams().height+getStatusHeight());
			
		}
		// Re-marks the saved type on every toggle without auto-closing, so an opened popup stays
		// open.
		setCallType(UserConfig.getCallType(this), false);
	}
	private void closePopuptWindow() {
		if (popupWindow != null ) {
			popupWindow.dismiss();
		}
		
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	/**
	 * 获取顶部状态栏高度
	 */
	public int getStatusHeight(){
	  // Takes the status bar height as the top of the window's visible frame.
	  int statusHeight = 0;
	  Rect visibleFrame = new Rect();
	  getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
	  statusHeight = visibleFrame.top;
	  // A zero top, such as before the window is laid out, falls back to reading the internal
	  // status_bar_height dimension by reflection.
	  if (0 == statusHeight){
	    Class<?> dimenClass;
	    try {
	      dimenClass = Class.forName("com.android.internal.R$dimen");
	      Object dimenInstance = dimenClass.newInstance();
	      int statusBarId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
	      statusHeight = getResources().getDimensionPixelSize(statusBarId);
	    } catch (ClassNotFoundException e) {
	      e.printStackTrace();
	    } catch (IllegalAccessException e) {
	      e.printStackTrace();
	    } catch (InstantiationException e) {
	      e.printStackTrace();
	    } catch (NumberFormatException e) {
	      e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	      e.printStackTrace();
	    } catch (SecurityException e) {
	      e.printStackTrace();
	    } catch (NoSuchFieldException e) {
	      e.printStackTrace();
	    }
	  }
	  // Returns 0 when the visible frame is 0 and the reflection path throws one of the caught
	  // exceptions, which are only printed.
	  return statusHeight;
	}

	@Override
	public int onDialListener(int type) {
		// Toggles the pad with animation. Showing it while a number is typed notifies
		// SlideMainActivity's listener with 1, and the return is the pad's new visibility,
		// View.VISIBLE or View.GONE.
		if (pad_layout.getVisibility() == View.VISIBLE) {
			pad_layout.startAnimation(TranslateAnimationTools.mHiddenAction);
			pad_layout.setVisibility(View.GONE);
		} else {
			pad_layout.startAnimation(TranslateAnimationTools.mShowAction);
			pad_layout.setVisibility(View.VISIBLE);
			if (phone_number_edit != null
					&& phone_number_edit.getText().length() > 0) {
				SlideMainActivity.getSlideMainDialListener().onDialListener(1);
			}
		}
		return pad_layout.getVisibility();
	};
}
