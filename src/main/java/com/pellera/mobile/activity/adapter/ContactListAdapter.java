/*
 * Backs a filterable list of contact rows that holds either the contact list or the friend list.
 * notifyDataSetChanged copies the given models into the adapter's own list, records which kind of
 * list it is, reports the new size to the item listener and redraws. getView builds each row,
 * shows a letter header only where the letter differs from the row above, and wires tap and
 * long-press actions that read the phone number stored in the row's tag. The filter searches
 * PublicResources.contactList or friendList, chosen by the recorded kind, and pushes its result
 * back through notifyDataSetChanged.
 */
package com.pellera.mobile.activity.adapter;

import android.app.Activity;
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
import android.widget.Toast;

import com.ralvitia.phonelookup.ContactMatcher;
import com.brisavo.PublicResources;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.api.CustomImageView;
import com.brisavo.customui.listener.ContactItemListener;
import com.brisavo.customui.listener.CustomAlertDialogItemListener;
import com.brisavo.customui.listener.CustomDialogListener;
import com.brisavo.db.provider.ContactDBTools;
import com.model.ContactModel;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.ContactInfoActivity;
import com.pellera.mobile.activity.ContactListActivity;

import java.util.ArrayList;

/**
 * 联系人列表适配器
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {

	/**
	 * 伴随联系人列表的类型 : 联系人列表(CONTACT)  好友列表(FRIEND)
	 * */
	public enum NotifyType {
		// 联系人列表
		CONTACT,
		// 好友列表
		FRIEND
	};
	/**
	 * Null until the first notifyDataSetChanged call. publishResults then falls back to CONTACT,
	 * but performFiltering compares it directly, so a null type searches the friend list.
	 */
	private NotifyType type;
	
	/** ListViewContact列表item集合 */
	private ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * May be null; it is checked before each use.
	 */
	private ContactItemListener contactItemListener;

	/**
	 * 初始化适配器Context
	 * @param c
	 * @param contactItemListener
	 */
	public ContactListAdapter(Context c,
			ContactItemListener contactItemListener) {
		mContext = c;
		this.contactItemListener = contactItemListener;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 此方法会复制 联系人或 好友对象到本类 注意 此方法不添加到好友列表中
	 * */
	public void notifyDataSetChanged(final ArrayList<ContactModel> list,
			NotifyType type, final int filterState) {
		// Cleared first, so a null or empty argument leaves the adapter empty, and the listener is
		// told 0.
		contactList.clear();
		// Filter results always arrive with filterState 1, so this loop runs only for a direct
		// contact-mode load with filterState 0.
		if (filterState == 0 && type == NotifyType.CONTACT) {
			for (ContactModel cm : list) {
				cm.isFriend();
			}
		}

		if (list != null && list.size() > 0) {
			contactList.addAll(list);
		}
		// Stored so that the next filter run searches the shared list that matches what is on
		// screen.
		this.type = type;
		//更改显示通讯录人数数量
		if (contactItemListener != null)
			contactItemListener.onNotifyDataSetChangedListener(contactList.size());

		// This overload has its own signature, so the base no-argument call is still needed to
		// make the ListView redraw.
		super.notifyDataSetChanged();
	}
	
	/**
	 * 获得 联系人列表
	 * */
	public ArrayList<ContactModel> getContactList() {
		return contactList;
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

	/**
	 * 获取每一项ID
	 * @return
	 */
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across refreshes or filtering.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactModel cm = (ContactModel) getItem(position);
		final Holder holder;
		// Recycling: a new row is inflated and its views cached in a Holder only when there is no
		// old row to reuse; a reused row gets its Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder.index_name = (TextView) convertView
					.findViewById(R.id.index_name);
			holder.head_image = (CustomImageView) convertView
					.findViewById(R.id.head_image);
			holder.next_image = (ImageView) convertView
					.findViewById(R.id.next_image);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.layout_index_name = (LinearLayout) convertView
					.findViewById(R.id.layout_index_name);
			holder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// One image is always set, so a reused row never keeps the previous contact's picture.
		if (cm.getHeadBitmap() != null)
			holder.head_image.setImageBitmap(cm.getHeadBitmap());
		else
			holder.head_image.setImageResource(R.drawable.default_head);

		// A row with a number hides the arrow. A row with an empty number shows it, and tapping
		// that row opens the friend list instead of a contact.
		if (cm.getPhoneNumber().length() > 0) {
			holder.next_image.setVisibility(View.GONE);
		} else {
			holder.next_image.setBackgroundResource(R.drawable.next_bg);
			holder.next_image.setVisibility(View.VISIBLE);
		}

		holder.index_name.setText(cm.getLetterName());
		String lastName = "";
		String currentName = "";
		// Header rule, traced with letters A, A, B at rows 0 to 2: row 0 compares "" with "A" and
		// shows; row 1 compares "A" with "A" and hides; row 2 compares "A" with "B" and shows.
		if (position < getCount() && position > 0) {
			currentName = cm.getLetterName();
			lastName = ((ContactModel) getItem(position - 1)).getLetterName();
		} else if (position == 0) {
			currentName = cm.getLetterName();
		}
		if (!lastName.equals(currentName))
			holder.layout_index_name.setVisibility(View.VISIBLE);
		else
			holder.layout_index_name.setVisibility(View.GONE);

		// The tag carries the phone number to the click handlers, which read it back from the view
		// they receive.
		holder.item_layout.setTag(cm.getPhoneNumber());
		holder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a non-empty number, the contact's details open; otherwise
				// ContactListActivity starts in mode 1 with a fixed title.
				if (v.getTag() != null && v.getTag().toString().length() > 0) {
					ContactInfoActivity.startCurrentActivity(mContext, v
							.getTag().toString());
				} else {
					ContactListActivity.startCurrentActivity(mContext, 1,
							"海洋通好友");
				}
			}
		});

		// The menu appears only for rows with a number. True is returned either way, so the long
		// press is consumed and no tap follows.
		holder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				if (v.getTag() != null && v.getTag().toString().length() > 0) {
					String[] items = new String[] {
							"查看",
							"编辑",
							"删除<b><font color=#5db43b>" + cm.getName()
									+ "</font></b>" };
					// The cast means this adapter must be built with an Activity as its Context.
					CustomDialog
							.createItemsDialog(
									(Activity) mContext,
									items,
									new CustomAlertDialogItemListener() {
										@Override
										public void onClick(int index) {
											// The indices follow the items array: 0 opens details,
											// 1 edits by contact id, 2 asks for confirmation and
											// then deletes.
											switch (index) {
											case 0:
												ContactInfoActivity
														.startCurrentActivity(
																mContext, v
																		.getTag()
																		.toString());
												break;
											case 1:
												ContactDBTools
														.editContactToDB(
																mContext,
																cm.getContactId());
												break;
											case 2:
												CustomDialog
														.createDialog(
																(Activity) mContext,
																cm.getName(),
																"确定删除<b><font color=#5db43b>"
																		+ cm.getName()
																		+ "</font></b>的联系方式?",
																"删除", "取消",
																new CustomDialogListener() {
																	@Override
																	public void onDetermine() {
																		// A positive return from deleteContactToDB counts as
																		// success. The adapter's own list is not changed
																		// here.
																		boolean isSuccess = ContactDBTools.deleteContactToDB(
																				mContext,
																				cm) > 0 ? true
																				: false;
																		Toast.makeText(
																				mContext,
																				isSuccess ? "删除成功"
																						: "删除失败",
																				Toast.LENGTH_SHORT)
																				.show();
																	}

																	@Override
																	public void onCancel() {

																	}
																}).show();
												break;
											}
										}
									}).show();
				}
				return true;
			}
		});
		holder.name_text.setText(cm.getName());
		return convertView;
	}

	class Holder {
		public TextView index_name, name_text;
		public CustomImageView head_image;
		public ImageView next_image;
		public LinearLayout layout_index_name;
		public LinearLayout item_layout;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is returned on each call.
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<ContactModel> list = (ArrayList<ContactModel>) results.values;
				NotifyType type;
				if (ContactListAdapter.this.type != null) {
					type = ContactListAdapter.this.type;
				} else {
					type = NotifyType.CONTACT;
				}
				// State 1 marks the data as a filter result, so notifyDataSetChanged skips its
				// unfiltered-load loop.
				notifyDataSetChanged(list, type, 1);
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<ContactModel> list;
				// Matching is by name only, against the shared list for the current kind, and the
				// constraint must be non-null.
				if (type == NotifyType.CONTACT) {
					list = ContactMatcher.matchContactsByName(
							PublicResources.contactList,
							constraint.toString());
				} else {
					list = ContactMatcher.matchContactsByName(
							PublicResources.friendList,
							constraint.toString());
				}
				results.values = list;
				results.count = list.size();
				return results;
			}

		};
	}
}
