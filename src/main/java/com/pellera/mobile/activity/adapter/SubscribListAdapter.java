/*
 * Binds a list of SubscribModel rows to list item views, greying the title of rows whose status is
 * "0". Tapping a row marks it "0" both in the database through SubscribDBProvider and in memory,
 * sends a StatDataProtocol request with the row's sid, and opens SubscribWebActivity with its
 * title and content. A long press offers a one-entry dialog that deletes the row from the database
 * and from the list this adapter holds, then refreshes the view.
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

import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.listener.CustomAlertDialogItemListener;
import com.brisavo.db.provider.SubscribDBProvider;
import com.brisavo.model.SubscribModel;
import com.brisavo.tools.api.DateTools;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.SubscribWebActivity;
import com.pellera.mobile.protocol.StatDataProtocol;

import java.util.ArrayList;

public class SubscribListAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	private ArrayList<SubscribModel> mList;
	
	/**
	 * A null list is replaced by an empty one so getCount and getView can use mList without null
	 * checks.
	 */
	public SubscribListAdapter(Activity context , ArrayList<SubscribModel> list){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		if(list == null){
			mList = new ArrayList<SubscribModel>();
		}else{
			mList = list;
		}
	}
	
	/**
	 * Replaces the backing list without copying it and redraws every visible row.
	 */
	public void setList(ArrayList<SubscribModel> list){
		mList = list;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SubscribModel sm = mList.get(position);
		final String status = sm.status;
		// Views are inflated once per recycled row; the ViewHolder stored as the tag saves
		// repeated findViewById calls when convertView is reused.
		if(convertView == null){
			holder =  new ViewHolder();
			convertView = mInflater.inflate(R.layout.subscrib_list_item, null);
			holder.llItem = (LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.imv_icon);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every bound field is set on each call because a reused view still shows the previous
		// row's values.
		holder.ivIcon.setVisibility(View.GONE);
		holder.tvTitle.setText(sm.title);
		// dateTime must hold a decimal long, since Long.parseLong throws NumberFormatException
		// otherwise.
		holder.tvTime.setText(DateTools.getDate(Long.parseLong(sm.dateTime)));
		holder.tvDesc.setText(sm.desc);
		// "0" is the status a tap writes, so tapped rows get the lighter grey title (0xff8d8d8d)
		// and the others the darker 0xff262626.
		if("0".equals(status)){
			holder.tvTitle.setTextColor(0xff8d8d8d);
		}else{
			holder.tvTitle.setTextColor(0xff262626);
		}
		
		// Listeners are set on every bind so that a recycled view captures this row's model and
		// position, not the row it last showed.
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first tap writes to the database; later taps go straight to the stat
				// request and the page.
				if(!"0".equals(status)){
					SubscribDBProvider.modifySubscribByStatus(sm.id, "0");
					sm.status = "0";
					notifyDataSetChanged();
				}
				
				new StatDataProtocol(null, sm.sid).send();
				
				SubscribWebActivity.startCurrentActivity(mContext, sm.title, sm.content);
			}
		});
		
		holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CustomDialog.createItemsDialog(mContext, new String[]{"删除" + sm.title}, new CustomAlertDialogItemListener() {
					
					@Override
					public void onClick(int index) {
						SubscribDBProvider.deleteSubscribById(sm.id);
						// Removes by the position captured at bind time; the notify that follows
						// rebinds the rows, so later rows capture their new positions.
						mList.remove(position);
						SubscribListAdapter.this.notifyDataSetChanged();
					}
				}).show();
				// Returning true consumes the long press so the click listener does not also fire.
				return true;
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		public LinearLayout llItem;
		public ImageView ivIcon;
		public TextView tvTitle;
		public TextView tvTime;
		public TextView tvDesc;
	}

}
