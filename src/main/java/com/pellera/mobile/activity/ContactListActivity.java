/*
 * Shows a searchable contact or friend list with an A–Z side index, a no-network banner and an
 * empty-list label. The activity's mode, kept in notifyType, picks which shared PublicResources
 * list is shown. onCreate reads the mode from the intent, wires the views and registers a
 * broadcast receiver. It then loads contacts through ContactDBTools and pushes the chosen list
 * through notifyContactListView into the adapter. The adapter reports its item count back, and
 * that count decides whether the list or the count label is visible. The receiver registered in
 * onCreate is released in onDestroy.
 */
package com.pellera.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.listener.ContactItemListener;
import com.brisavo.db.provider.ContactDBTools;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.WrittenTools;
import com.model.ContactModel;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.adapter.ContactListAdapter;
import com.pellera.mobile.activity.adapter.ContactListAdapter.NotifyType;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListActivity extends BaseActivity {
	private EditText search_edittext;
	private TextView contact_size;
	private ListView conect_list;
	private LinearLayout a_z, pad_layout;
	/**
	 * Keys are the visible text of each navigation TextView, so setNavigation highlights a letter
	 * only when a contact's getLetterName() equals that text exactly.
	 */
	private HashMap<String, TextView> navigationMap = new HashMap<String, TextView>();
	/**
	 * Defaults to CONTACT, is overwritten from the intent in onCreate, and becomes FRIEND once any
	 * list item is clicked; it decides which shared list notifyAdapter and an emptied search box
	 * reload.
	 */
	private NotifyType notifyType = NotifyType.CONTACT;
	private ContactListAdapter listAdapter;
	private ImageView add_contact_image;
	private LinearLayout back_image,del_image;
	public static void startCurrentActivity(Context context, int index, String title) {
		// The "title" extra becomes the header text; type 1 opens the friend list.
		context.startActivity(new Intent(context, ContactListActivity.class)
				.putExtra("type", index).putExtra("title", title));
	}

	/**
	 * 显示通讯录联系人列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.location_text)).setText(title);
		// Any value other than 1, including a missing extra (default 0), gives contact mode.
		notifyType = getIntent().getIntExtra("type", 0) == 1 ? NotifyType.FRIEND : NotifyType.CONTACT;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DefinitionAction.REFRESH_CONTACTS_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Both actions go to the same receiver, br; it must stay registered until onDestroy, which
		// unregisters it.
		registerReceiver(br, intentFilter);

		back_image = (LinearLayout) findViewById(R.id.back_image);
		// The back button is hidden in contact mode and shown in friend mode; clicking a contact
		// later makes it visible as well.
		back_image.setVisibility(notifyType == NotifyType.CONTACT ? View.GONE
				: View.VISIBLE);
		back_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		contact_size = (TextView) findViewById(R.id.contact_size);
		conect_list = (ListView) findViewById(R.id.conect_list);
		listAdapter = new ContactListAdapter(this, new ContactItemListener() {

			@Override
			public void onContactItemClickListener(int position) {
				// Every item click switches the screen to friend mode, whatever the position; the
				// position argument is not used.
				back_image.setVisibility(View.VISIBLE);
				notifyType = NotifyType.FRIEND;
				notifyContactListView(PublicResources.friendList,NotifyType.FRIEND);
			}

			@Override
			public void onNotifyDataSetChangedListener(int count) {
				// The adapter passes the number of items it now shows; a count of zero, for
				// example a search with no match, swaps the list for the contact_size label.
				if(count > 0){
					conect_list.setVisibility(View.VISIBLE);
					contact_size.setVisibility(View.GONE);
				}else{
					conect_list.setVisibility(View.GONE);
					contact_size.setVisibility(View.VISIBLE);
				}
			}
		});
		conect_list.setAdapter(listAdapter);

		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text is filtered by the adapter's Filter, and the clear button
				// appears.
				if (s != null && s.length() > 0) {
					if (null != listAdapter) {
						listAdapter.getFilter().filter(s);
					}
					del_image.setVisibility(View.VISIBLE);
				} else {
					del_image.setVisibility(View.GONE);
					// Empty text reloads the whole list for the current mode instead of filtering
					// with an empty string; clearing through del_image also lands here.
					notifyContactListView(
							notifyType == NotifyType.FRIEND?PublicResources.friendList:PublicResources.contactList,
							notifyType);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// **************首字母导航****************//{
		TextView navigation_start = (TextView) findViewById(R.id.navigation_start);
		// Each letter view is registered under its own displayed text, from the start entry
		// through z.
		navigationMap.put(navigation_start.getText().toString(),
				navigation_start);
		TextView navigation_a = (TextView) findViewById(R.id.navigation_a);
		navigationMap.put(navigation_a.getText().toString(), navigation_a);
		TextView navigation_b = (TextView) findViewById(R.id.navigation_b);
		navigationMap.put(navigation_b.getText().toString(), navigation_b);
		TextView navigation_c = (TextView) findViewById(R.id.navigation_c);
		navigationMap.put(navigation_c.getText().toString(), navigation_c);
		TextView navigation_d = (TextView) findViewById(R.id.navigation_d);
		navigationMap.put(navigation_d.getText().toString(), navigation_d);
		TextView navigation_e = (TextView) findViewById(R.id.navigation_e);
		navigationMap.put(navigation_e.getText().toString(), navigation_e);
		TextView navigation_f = (TextView) findViewById(R.id.navigation_f);
		navigationMap.put(navigation_f.getText().toString(), navigation_f);
		TextView navigation_g = (TextView) findViewById(R.id.navigation_g);
		navigationMap.put(navigation_g.getText().toString(), navigation_g);
		TextView navigation_h = (TextView) findViewById(R.id.navigation_h);
		navigationMap.put(navigation_h.getText().toString(), navigation_h);
		TextView navigation_i = (TextView) findViewById(R.id.navigation_i);
		navigationMap.put(navigation_i.getText().toString(), navigation_i);
		TextView navigation_j = (TextView) findViewById(R.id.navigation_j);
		navigationMap.put(navigation_j.getText().toString(), navigation_j);
		TextView navigation_k = (TextView) findViewById(R.id.navigation_k);
		navigationMap.put(navigation_k.getText().toString(), navigation_k);
		TextView navigation_l = (TextView) findViewById(R.id.navigation_l);
		navigationMap.put(navigation_l.getText().toString(), navigation_l);
		TextView navigation_m = (TextView) findViewById(R.id.navigation_m);
		navigationMap.put(navigation_m.getText().toString(), navigation_m);
		TextView navigation_n = (TextView) findViewById(R.id.navigation_n);
		navigationMap.put(navigation_n.getText().toString(), navigation_n);
		TextView navigation_o = (TextView) findViewById(R.id.navigation_o);
		navigationMap.put(navigation_o.getText().toString(), navigation_o);
		TextView navigation_p = (TextView) findViewById(R.id.navigation_p);
		navigationMap.put(navigation_p.getText().toString(), navigation_p);
		TextView navigation_q = (TextView) findViewById(R.id.navigation_q);
		navigationMap.put(navigation_q.getText().toString(), navigation_q);
		TextView navigation_r = (TextView) findViewById(R.id.navigation_r);
		navigationMap.put(navigation_r.getText().toString(), navigation_r);
		TextView navigation_s = (TextView) findViewById(R.id.navigation_s);
		navigationMap.put(navigation_s.getText().toString(), navigation_s);
		TextView navigation_t = (TextView) findViewById(R.id.navigation_t);
		navigationMap.put(navigation_t.getText().toString(), navigation_t);
		TextView navigation_u = (TextView) findViewById(R.id.navigation_u);
		navigationMap.put(navigation_u.getText().toString(), navigation_u);
		TextView navigation_v = (TextView) findViewById(R.id.navigation_v);
		navigationMap.put(navigation_v.getText().toString(), navigation_v);
		TextView navigation_w = (TextView) findViewById(R.id.navigation_w);
		navigationMap.put(navigation_w.getText().toString(), navigation_w);
		TextView navigation_x = (TextView) findViewById(R.id.navigation_x);
		navigationMap.put(navigation_x.getText().toString(), navigation_x);
		TextView navigation_y = (TextView) findViewById(R.id.navigation_y);
		navigationMap.put(navigation_y.getText().toString(), navigation_y);
		TextView navigation_z = (TextView) findViewById(R.id.navigation_z);
		navigationMap.put(navigation_z.getText().toString(), navigation_z);
		// ***********************************}
		//滑动的时候通讯录首字母就根据变化而改变
		conect_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The letter of the item in the middle of the visible range is highlighted; for
				// example, with firstVisibleItem 10 and 6 visible items, position 13 is used.
				setNavigation(firstVisibleItem+visibleItemCount/2);
			}
		});
		a_z = (LinearLayout) findViewById(R.id.a_z);
		pad_layout = (LinearLayout) findViewById(R.id.pad_layout);
		pad_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Event coordinates are truncated to whole pixels before being tested against each
				// letter's hit rectangle.
				int x = (int) event.getX();
				int y = (int) event.getY();
				TextView child;
				// MOVE and DOWN run the same steps: darken the pad, find the letter view under the
				// finger, and jump the list to the first contact whose letterName equals that
				// view's tag. Returning true consumes the event, so later moves in the gesture
				// keep arriving.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					pad_layout.setBackgroundColor(getResources().getColor(
							R.color.item_dwon));
					for (int i = 0; i < a_z.getChildCount(); i++) {
						child = (TextView) a_z.getChildAt(i);
						Rect rect = new Rect();
						child.getHitRect(rect);
						if (rect.contains(x, y)) {
							if (null != conect_list && null != listAdapter) {
								// Linear scan from the top; only the first match is selected, and
								// if no contact has that letter the list does not move.
								int index = 0;
								for (index = 0; index < listAdapter
										.getContactList().size(); index++) {
									if (listAdapter.getContactList().get(index)
											.getLetterName()
											.equals(child.getTag().toString())) {
										conect_list.setSelection(index);
										break;
									}
								}
							}
							// Stops after the first letter view that contains the point.
							break;
						}
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pad_layout.setBackgroundColor(getResources().getColor(
							R.color.item_dwon));
					for (int i = 0; i < a_z.getChildCount(); i++) {
						child = (TextView) a_z.getChildAt(i);
						Rect rect = new Rect();
						child.getHitRect(rect);
						if (rect.contains(x, y)) {
							if (null != conect_list && null != listAdapter) {
								int index = 0;
								for (index = 0; index < listAdapter
										.getContactList().size(); index++) {
									if (listAdapter.getContactList().get(index)
											.getLetterName()
											.equals(child.getTag().toString())) {
										conect_list.setSelection(index);
										break;
									}
								}
							}
							break;
						}
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pad_layout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}
				return false;
			}
		});
		add_contact_image = (ImageView)findViewById(R.id.add_contact_image);
		add_contact_image.setVisibility(notifyType == NotifyType.CONTACT?View.VISIBLE:View.GONE);
		add_contact_image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes an empty string to ContactDBTools.addContactToDB; this handler does not
				// refresh the list itself.
				ContactDBTools.addContactToDB(ContactListActivity.this,"");
			}
			
		});
		del_image = (LinearLayout) findViewById(R.id.del_image);
		del_image.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the text triggers onTextChanged with empty text, which hides this
				// button and reloads the full list.
				search_edittext.getText().clear();
			}
		});
		//获得通讯录的数据
		ContactDBTools.readerAllContact(this, false);
		// notifyAdapter reads the shared PublicResources list right after the read call; later
		// REFRESH_CONTACTS_ACTION broadcasts run it again.
		notifyAdapter();
		// Sets the banner once at start-up, so it is correct even before any connectivity
		// broadcast arrives.
		setNetWorkState();
	}

	/**
	 * 设置网络状态
	 */
	public void setNetWorkState() {
		LinearLayout network_state_layout = (LinearLayout) findViewById(R.id.network_state_layout);
		// The banner is hidden first and then shown only when the network type is NETWORK_NONE.
		network_state_layout.setVisibility(View.GONE);
		if (NetWorkTools.getCurrentNetWorkType(this) == NetWorkTools.NETWORK_NONE) {
			network_state_layout.setVisibility(View.VISIBLE);
		} else {
			network_state_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置联系人首字母导航
	 * @param position
	 */
	public void setNavigation(int position){
		// Every letter is reset to grey before one is highlighted, so at most one letter is green.
		// If the position is past the end of contactList, or its letter has no entry in the map,
		// all letters stay grey. This reads the list the adapter is showing.
		for(String key:navigationMap.keySet()){
			navigationMap.get(key).setTextColor(Color.parseColor("#717171"));
		}
		if(listAdapter.getContactList().size()>position){
			if(listAdapter.getContactList().get(position) != null){
				if(navigationMap.get(listAdapter.getContactList().get(position).getLetterName())!=null){
					navigationMap.get(listAdapter.getContactList().get(position).getLetterName()).setTextColor(Color.parseColor("#5db43b"));
				}
			}
		}
	}
	/**
	 * 通讯录与网络状态广播更新
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions from the filter built in onCreate reach here; the refresh
			// action reloads the list, and the connectivity action re-checks the banner.
			if (intent.getAction().equals(
					DefinitionAction.REFRESH_CONTACTS_ACTION)) {
				notifyAdapter();
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				setNetWorkState();
			}
		}
	};

	private void notifyAdapter() {
		// Contact mode shows PublicResources.contactList, and friend mode shows
		// PublicResources.friendList.
		notifyContactListView((notifyType == NotifyType.CONTACT?PublicResources.contactList:PublicResources.friendList),notifyType);
	}

	public void notifyContactListView(ArrayList<ContactModel> contactList, NotifyType adap_notify_type) {
		// The label is hidden up front; the adapter's count callback may show it again when the
		// new list is empty.
		contact_size.setVisibility(View.GONE);
		if (null != listAdapter) {
			// The adapter receives the list, the mode and a third argument of 0.
			listAdapter.notifyDataSetChanged(contactList, adap_notify_type, 0);
			// The hint and label count the whole list passed in, not the filtered results; for
			// example, 25 contacts gives a count of 25 in both. The wording follows the notifyType
			// field rather than the adap_notify_type parameter, and the two match for every caller
			// in this class.
			search_edittext.setHint(WrittenTools.formatWritten(notifyType == NotifyType.CONTACT ? "共" + contactList.size() + "位联系人"
											: "共" + contactList.size() + "位海洋通好友", 14));
			// contact_size is assigned in onCreate before the adapter exists, so it is non-null
			// whenever this branch runs.
			if (null != contact_size) {
				contact_size.setText(notifyType == NotifyType.CONTACT ? "共"
						+ contactList.size() + "位联系人"
						: "共" + contactList.size() + "位海洋通好友");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base class is torn down.
		unregisterReceiver(br);
		super.onDestroy();
	}
}
