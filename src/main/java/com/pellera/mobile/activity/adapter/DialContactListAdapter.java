/*
 * Backs the dial screen's search results list. The filter matches the typed text against
 * PublicResources.contactList; when nothing matches, it returns two placeholder rows that carry
 * the typed text as their number and the ids "-10" and "-11". getView shows each match with its
 * matched part highlighted according to the model's match type, hides the avatar and arrow on
 * placeholder rows, and routes a tap either to adding a contact or to an audio call.
 */
package com.pellera.mobile.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitia.phonelookup.ContactMatcher;
import com.brisavo.PublicResources;
import com.brisavo.db.provider.ContactDBTools;
import com.model.ContactModel;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.activity.ContactInfoActivity;

import java.util.ArrayList;

/**
 * 拨号界面搜索联系人列表适配器
 */
public class DialContactListAdapter extends BaseAdapter implements Filterable {

	/** 搜索联系人集合 */
	private ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();

	private Context mContext;
	private LayoutInflater inflater;

	public DialContactListAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the rows with a copy of the list; null or empty leaves the adapter empty before the
	 * redraw.
	 */
	public void notifyDataSetChanged(ArrayList<ContactModel> list) {
		contactList.clear();
		if (list != null && list.size() > 0)
			contactList.addAll(list);
		super.notifyDataSetChanged();
	}

	/**
	 * 获取集合个数
	 * **/
	public int getCount() {
		return contactList.size();
	}

	/**
	 * 获取每一项
	 * **/
	public Object getItem(int position) {
		return contactList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The record_item layout is reused from the call log; its views are cached in a HolderView on
	 * first inflate and recovered from the tag on reuse.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactModel cm = (ContactModel) getItem(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.record_item, null);
			holderView.head_image = (ImageView) convertView
					.findViewById(R.id.head_image);
			holderView.state_image = (ImageView) convertView
					.findViewById(R.id.state_image);
			holderView.next_image = (ImageView) convertView
					.findViewById(R.id.next_image);
			holderView.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holderView.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holderView.size_text = (TextView) convertView
					.findViewById(R.id.size_text);
			holderView.next_image_layout = (LinearLayout) convertView
					.findViewById(R.id.next_image_layout);
			holderView.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The count label belongs to the shared layout and is always hidden in search results.
		holderView.size_text.setVisibility(View.GONE);
		// 按匹配类型高亮显示匹配内容
		switch (cm.getMatchType()) {
		// Match types 0 and 1 pass the first name, the spelling name and the first number to
		// highlight; type 2 highlights the spelling name against the spelling number; type 3
		// highlights the phone number itself.
		case 0:
		case 1:
			holderView.name_text.setText(cm.getName());
			holderView.time_text.setText(ContactMatcher.highlight(
					cm.getFirstName(), cm.getSpellingName(),
					cm.getInputString(), cm.getFirstNumber(),
					cm.getMatchType()));
			holderView.time_text.setVisibility(View.VISIBLE);
			break;
		case 2:
			holderView.name_text.setText(cm.getName());
			holderView.time_text.setText(ContactMatcher.highlight(
					cm.getSpellingName(), null, cm.getInputString(),
					cm.getSpellingNumber(), cm.getMatchType()));
			holderView.time_text.setVisibility(View.VISIBLE);
			break;
		case 3:
			holderView.name_text.setText(cm.getName());
			holderView.time_text.setText(ContactMatcher.highlight(
					cm.getPhoneNumber(), null, cm.getInputString(), null,
					cm.getMatchType()));
			holderView.time_text.setVisibility(View.VISIBLE);
			break;
		default:
			// The placeholder rows show only their label, with the second line hidden.
			if (cm.getContactId().equals("-10") || cm.getContactId().equals("-11")){
				holderView.name_text.setText(cm.getName());
				holderView.time_text.setVisibility(View.GONE);
			}
			break;
		}

		holderView.state_image.setVisibility(View.GONE);
		// The arrow and its surrounding layout both open contact details for the number stored in
		// their tag.
		holderView.next_image.setTag(cm.getPhoneNumber());
		holderView.next_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactInfoActivity.startCurrentActivity(mContext, v.getTag()
						.toString());
			}
		});
		holderView.next_image_layout.setTag(cm.getPhoneNumber());
		holderView.next_image_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactInfoActivity.startCurrentActivity(mContext, v.getTag()
						.toString());
			}
		});
		// Placeholder rows have no contact behind them, so the avatar and the details arrow are
		// hidden for them.
		if (!cm.getContactId().equals("-10") && !cm.getContactId().equals("-11")) {
			holderView.next_image_layout.setVisibility(View.VISIBLE);
			holderView.head_image.setVisibility(View.VISIBLE);
		} else {
			holderView.next_image_layout.setVisibility(View.GONE);
			holderView.head_image.setVisibility(View.GONE);
		}
		
		holderView.item_layout.setTag(cm.getPhoneNumber());
		holderView.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Placeholder rows pass the typed text as the number: "-10" starts a new contact
				// and "-11" adds it to an existing one. Every other row calls the number in the
				// tag.
				if (cm.getContactId().equals("-10")) {
					ContactDBTools.addContactToDB(mContext, cm.getPhoneNumber());
				} else if (cm.getContactId().equals("-11")) {
					ContactDBTools.addExistContactToDB(mContext, cm.getPhoneNumber());
				} else {		
					AudioCallActivity.startCurrentAudioCallActivity(mContext,
							v.getTag().toString(), false, null);
				}
			}
		});
		return convertView;
	}

	class HolderView {
		public TextView time_text, name_text, size_text;
		public ImageView head_image, state_image, next_image;
		public LinearLayout next_image_layout, item_layout;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<ContactModel> list = (ArrayList<ContactModel>) results.values;
				notifyDataSetChanged(list);
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// This uses matchContacts rather than name-only matching, and it always searches
				// the contact list.
				ArrayList<ContactModel> list = ContactMatcher.matchContacts(
						PublicResources.contactList, constraint.toString());
				//没有匹配结果时显示以下两个选项
				if (list.size() <= 0) {
					// The "-10" row is added before the "-11" row, so it is listed first. Typing
					// 12345 with no match gives two rows, both with the number 12345.
					ContactModel cm = new ContactModel();
					cm.setPhoneNumber(constraint.toString());
					cm.setName("新建联系人");
					cm.setContactId("-10");
					list.add(cm);
					
					cm  = new ContactModel();
					cm.setPhoneNumber(constraint.toString());
					cm.setName("添加到联系人");
					cm.setContactId("-11");
					list.add(cm);
				}
				// publishResults casts this value back to a list of ContactModel.
				results.values = list;
				results.count = list.size();
				return results;
			}

		};
	}

}
