/*
 * Lists the call records for one number, read from the shared PublicResources.recordMap under the
 * "phone" intent extra, and lets the user delete a record by long press. The adapter keeps its own
 * copy of the records. It is refilled from the map whenever a REFRESH_RECORD_ACTION broadcast
 * arrives, from registration in onCreate until onDestroy. Deleting goes straight to RecordDBTools
 * and does not touch the adapter, so the rows change only on the next refresh broadcast.
 */
package com.pellera.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.listener.CustomAlertDialogItemListener;
import com.brisavo.db.provider.DeleteType;
import com.brisavo.db.provider.RecordDBTools;
import com.brisavo.model.RecordModel;
import com.brisavo.tools.api.DateTools;
import com.pellera.mobile.R;

import java.util.ArrayList;

/**
 * 通话记录内容页
 * 
 * 
 */
public class ContactInfoCallLogActivity extends BaseActivity {

	// 控件
	private ListView calllog_list;
	private RecordAdapter recordAdapter;
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_calllog_activity);

		// 初始化控件
		phone = getIntent().getStringExtra("phone");
		ArrayList<RecordModel> list = PublicResources.recordMap.get(phone);
		// The list view and adapter are set up only when the number has records at launch;
		// otherwise recordAdapter stays null and refresh broadcasts change nothing.
		if (list != null && list.size() > 0) {
			calllog_list = (ListView) findViewById(R.id.calllog_list);
			recordAdapter = new RecordAdapter(this);
			calllog_list.setAdapter(recordAdapter);
			recordAdapter.notifyDataSetChanged(PublicResources.recordMap.get(phone));
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(DefinitionAction.REFRESH_RECORD_ACTION);
		registerReceiver(br, filter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DefinitionAction.REFRESH_RECORD_ACTION)) {
				// Re-reads the map on every broadcast, so the rows show whatever list is stored
				// for the number at that moment.
				if (recordAdapter != null) {
					recordAdapter.notifyDataSetChanged(PublicResources.recordMap.get(phone));
				}
			}
		}
	};

	class RecordAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();

		public RecordAdapter(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * Copies the given items into the adapter's own list, and null or empty leaves that list
		 * empty. Either way, the base notifyDataSetChanged then redraws the rows.
		 */
		public void notifyDataSetChanged(ArrayList<RecordModel> list) {
			recordList.clear();
			if (list != null && list.size() > 0) {
				recordList.addAll(list);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return recordList.size();
		}

		@Override
		public Object getItem(int position) {

			return recordList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			final RecordModel rm = (RecordModel) getItem(position);

			// Rows are recycled: a new row is inflated and its views are cached in a HolderView
			// tag, while a reused row takes its cached views back.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_info_record_item, null);
				holder.duration_text = (TextView) convertView.findViewById(R.id.duration_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.local_text = (TextView) convertView.findViewById(R.id.local_text);
				holder.state_image = (ImageView) convertView.findViewById(R.id.state_image);
				holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			// 归属地
			holder.local_text.setText(rm.getLocal());
			// 时长
			holder.duration_text.setText(DateTools.formatDruction("" + rm.getDuration()));
			// 号码
			holder.phone_text.setText(rm.getNumber());
			// 时间
			holder.time_text.setText(DateTools.getDate(Long.parseLong(rm.getData())));

			// Incoming calls show out_call and missed calls show no_call. An outgoing call shows
			// in_call only when its duration is above zero; for example, a duration of 0 gives
			// no_call.
			switch (rm.getType()) {
			case android.provider.CallLog.Calls.INCOMING_TYPE:
				holder.state_image.setImageResource(R.drawable.out_call);
				break;
			case android.provider.CallLog.Calls.OUTGOING_TYPE:
				// 此处用时长来判断是否是接通的
				if (rm.getDuration() > 0) {

					holder.state_image.setImageResource(R.drawable.in_call);
				} else {
					holder.state_image.setImageResource(R.drawable.no_call);
				}

				break;
			case android.provider.CallLog.Calls.MISSED_TYPE:
				holder.state_image.setImageResource(R.drawable.no_call);
				break;

			}

			// Set again on every bind, because a reused row must delete the record now at this
			// position, which is captured as rm.
			holder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					CustomDialog.createItemsDialog(ContactInfoCallLogActivity.this, new String[] { "删除" }, new CustomAlertDialogItemListener() {

						@Override
						public void onClick(int index) {
							// The dialog has only one item, so the index is not checked. The
							// record is removed by its ID, and the toast reports the boolean
							// result.
							boolean isSuc = RecordDBTools.deleteRecord(mContext, rm, DeleteType.ID);
							Toast.makeText(ContactInfoCallLogActivity.this, isSuc ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
						}
					}).show();

					// Returning false leaves the long press unconsumed by this listener.
					return false;
				}
			});

			return convertView;
		}

		class HolderView {

			public TextView local_text;
			public TextView duration_text;
			public TextView phone_text;
			public TextView time_text;
			public ImageView state_image;
			public LinearLayout item_layout;
		}
	}
}
