/*
 * Lists every number of the contact that owns the number passed as the "phone" extra.
 * PublicResources.contactList holds one entry per number. The first pass finds the contact ID of
 * the first entry with that number, and the second pass collects every entry that shares the ID.
 * When nothing is collected, a single entry is built from the number, with its location and
 * carrier taken from PhoneLocator. The result goes to the adapter once, and each row shows a
 * number, location and operator.
 */
package com.pellera.mobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitia.phonelookup.PhoneLocator;
import com.brisavo.PublicResources;
import com.brisavo.customui.activity.BaseActivity;
import com.model.ContactModel;
import com.pellera.mobile.R;

import java.util.ArrayList;

/**
 * 联系人的号码列表
 * 
 * 
 */
public class ContactInfoPhoneListActivity extends BaseActivity {

	private ListView phoneList;
	private ContactAdapter contactAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		setContentView(R.layout.contact_info_phonelist_activity);

		// 初始化控件
		String phone = getIntent().getStringExtra("phone");

		phoneList = (ListView) findViewById(R.id.phone_list);
		contactAdapter = new ContactAdapter(this);
		phoneList.setAdapter(contactAdapter);

		String id = "";

		// Each entry needs a non-null phone number here, and a non-null contact ID in the next
		// loop, since equals is called on both.
		for (int i = 0; i < PublicResources.contactList.size(); i++) {

			ContactModel cm = PublicResources.contactList.get(i);
			if (cm.getPhoneNumber().equals(phone)) {
				id = cm.getContactId();
				break;
			}

		}

		// 收集同一联系人的所有号码
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		for (int i = 0; i < PublicResources.contactList.size(); i++) {

			ContactModel cm = PublicResources.contactList.get(i);
			if (cm.getContactId().equals(id)) {
				list.add(cm);
			}

		}

		// 当没有联系人的时候则需要自己构造出来此联系人
		if (list.size() == 0) {
			ContactModel cm = new ContactModel();
			cm.setName(phone);
			cm.setPhoneNumber(phone);
			cm.setLocal(PhoneLocator.getLocation(phone, false));
			cm.setOperator(PhoneLocator.getCarrier(phone));
			list.add(cm);
		}

		contactAdapter.notifyDataSetChanged(list);
	}

	class ContactAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();

		public ContactAdapter(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * Copies the given list rather than keeping it; null or empty clears the rows before the
		 * base redraw.
		 */
		public void notifyDataSetChanged(ArrayList<ContactModel> contactList) {

			this.contactList.clear();
			if (contactList != null && contactList.size() > 0) {
				this.contactList.addAll(contactList);
			}
			super.notifyDataSetChanged();

		}

		@Override
		public int getCount() {

			return contactList.size();
		}

		@Override
		public Object getItem(int position) {

			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holder = null;

			final ContactModel cm = (ContactModel) getItem(position);

			// Same row recycling as the call-log screen: the row is inflated and its views cached
			// on first use, and the cached views are reused afterwards.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_info_contact_item, null);
				holder.operator_text = (TextView) convertView.findViewById(R.id.operator_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				holder.local_text = (TextView) convertView.findViewById(R.id.local_text);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.local_text.setText(cm.getLocal());
			holder.phone_text.setText(cm.getPhoneNumber());
			holder.operator_text.setText(cm.getOperator());

			return convertView;
		}

		class HolderView {

			public LinearLayout item_layout;
			public TextView phone_text;
			public TextView operator_text;
			public TextView local_text;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
