/*
 * Backs the call log list of RecordModel rows. notifyDataSetChanged replaces the adapter's own
 * copy and redraws. getView looks up each record's number in PublicResources.contactList to pick
 * an avatar, and shows a repeat count, a date built from the stored data value and a call-state
 * icon. The tap, arrow and long-press handlers read the number back from view tags or from the
 * record to open details, place a call or delete records.
 */
package com.pellera.mobile.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavo.PublicResources;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.api.CustomImageView;
import com.brisavo.customui.listener.CustomAlertDialogItemListener;
import com.brisavo.db.provider.DeleteType;
import com.brisavo.db.provider.RecordDBTools;
import com.brisavo.model.RecordModel;
import com.brisavo.tools.api.DateTools;
import com.model.ContactModel;
import com.ucsrtcvideo.api.UCSService;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.activity.ContactInfoActivity;

import java.util.ArrayList;

/**
 * 通话记录界面适配器
 * */
public class RecordAdapter extends BaseAdapter {

	/** 通话记录集合 */
	private ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();

	/**
	 * Held as an Activity because CustomDialog.createItemsDialog is given this field.
	 */
	private Activity mContext;
	private LayoutInflater inflater;

	public RecordAdapter(Activity c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Clears, copies and redraws; a null or empty list leaves the log empty.
	 */
	public void notifyDataSetChanged(ArrayList<RecordModel> list) {
		recordList.clear();
		if (list != null && list.size() > 0)
			recordList.addAll(list);
		super.notifyDataSetChanged();
	}

	/**
	 * 获取集合个数
	 * **/
	public int getCount() {
		return recordList.size();
	}

	/**
	 * 获取每一项
	 * **/
	public Object getItem(int position) {
		return recordList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final RecordModel rm = (RecordModel) getItem(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.record_item, null);
			holderView.head_image = (CustomImageView) convertView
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
		// The count label appears only above 1: a count of 3 shows "(3)", while a count of 1 hides
		// the label.
		int size = rm.getCount();
		if (size > 1) {
			holderView.size_text.setVisibility(View.VISIBLE);
			holderView.size_text.setText("(" + rm.getCount() + ")");
		} else {
			holderView.size_text.setVisibility(View.GONE);
		}
		// Linear scan for the first contact whose number equals the record's number; it runs for
		// every row drawn, so its cost grows with the contact list.
		int selPosition = -1;
		for (int i = 0; i < PublicResources.contactList.size(); i++) {
			if (PublicResources.contactList.get(i).getPhoneNumber()
					.equals(rm.getNumber())) {
				selPosition = i;
				break;
			}
		}
		// With no matching contact, or a contact without a bitmap, the default head is shown, so a
		// reused row never keeps an old picture.
		if (selPosition >= 0) {
			ContactModel cm = PublicResources.contactList.get(selPosition);
			if (cm.getHeadBitmap() != null)
				holderView.head_image.setImageBitmap(cm.getHeadBitmap());
			else
				holderView.head_image.setImageResource(R.drawable.default_head);
		} else
			holderView.head_image.setImageResource(R.drawable.default_head);

		holderView.name_text.setText(rm.getName());
		// getData must hold a decimal long string; anything else makes parseLong throw
		// NumberFormatException.
		holderView.time_text.setText(DateTools.getDate(Long.parseLong(rm
				.getData())));
		// Type 1 gets the outgoing icon, and type 3 the no-call icon. Type 2 gets the incoming
		// icon only when the duration is above 0, otherwise the no-call icon. Any other value
		// leaves the icon unchanged.
		switch (rm.getType()) {
		case 1:
			holderView.state_image.setImageResource(R.drawable.out_call);
			break;
		case 2:
			if (rm.getDuration() > 0)
				holderView.state_image.setImageResource(R.drawable.in_call);
			else
				holderView.state_image.setImageResource(R.drawable.no_call);
			break;
		case 3:
			holderView.state_image.setImageResource(R.drawable.no_call);
			break;
		}

		holderView.next_image.setTag(rm.getNumber());
		holderView.next_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactInfoActivity.startCurrentActivity(mContext, v.getTag()
						.toString());
			}
		});
		holderView.item_layout.setTag(rm.getNumber());
		holderView.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UCSService.isConnected();
				// Numbers of three characters or fewer are ignored: "110" does nothing, while
				// "1234" starts a call.
				if (v.getTag().toString().length() > 3) {
					AudioCallActivity.startCurrentAudioCallActivity(mContext,
							v.getTag().toString(), false, null);
				}
			}
		});
		holderView.next_image_layout.setTag(rm.getNumber());
		holderView.next_image_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same length rule guards opening the details screen.
				if (v.getTag().toString().length() > 3) {
					ContactInfoActivity.startCurrentActivity(mContext, v
							.getTag().toString());
				}
			}
		});
		// The record's name is passed to createItemsDialog. Indices 0 to 3 open details, call the
		// number, delete by record id and delete by phone number. After a delete only a toast is
		// shown; the adapter is not refreshed here.
		holderView.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CustomDialog.createItemsDialog(mContext, rm
						.getName(), new CustomAlertDialogItemListener() {
					@Override
					public void onClick(int index) {
						switch (index) {
						case 0:
							ContactInfoActivity.startCurrentActivity(mContext,
									rm.getNumber());
							break;
						case 1:
							AudioCallActivity.startCurrentAudioCallActivity(
									mContext, rm.getNumber(), false, null);
							break;
						case 2:
							Toast.makeText(
									mContext,
									RecordDBTools.deleteRecord(mContext,
											rm, DeleteType.ID
											) ? "删除成功"
											: "删除失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(
									mContext,
									RecordDBTools.deleteRecord(mContext,
											rm,DeleteType.PHONE
											) ? "删除成功"
											: "删除失败",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}).show();
				// Returning true consumes the long press, so the tap handler does not also start a
				// call.
				return true;
			}
		});
		return convertView;
	}

	class HolderView {
		public TextView time_text, name_text, size_text;
		public CustomImageView head_image;
		public ImageView state_image, next_image;
		public LinearLayout next_image_layout, item_layout;
	}

}
