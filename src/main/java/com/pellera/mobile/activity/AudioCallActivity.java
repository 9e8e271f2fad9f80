/*
 * Runs the screen for one voice call, either placing an outgoing call or showing an incoming one,
 * and writes a call-log record when the screen is destroyed. The static starters pass the number
 * and direction as extras. onCreate reads them, binds the views, registers as call-state and
 * call-timer listener and as a broadcast receiver, and dials at once for outgoing calls. Listener
 * callbacks post their UI work with runOnUiThread, while dial-state broadcasts go through br, and
 * most ending paths finish the screen after a delay through handler or endCall. A home-key click
 * turns on a status-bar notification that each timer tick refreshes until the activity restarts.
 */
package com.pellera.mobile.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilix.AutoAnswerTools;
import com.brisavo.PublicResources;
import com.brisavo.db.provider.ContactDBTools;
import com.brisavo.db.provider.RecordDBTools;
import com.brisavo.listener.HomeClickListener;
import com.brisavo.model.RecordModel;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.PlayerTools;
import com.brisavo.tools.api.UserConfig;
import com.model.ContactModel;
import com.ucsrtctcp.data.UcsReason;
import com.ucsrtctcp.tools.CustomLog;
import com.ucsrtcvideo.api.CallType;
import com.ucsrtcvideo.api.UCSCall;
import com.ucsrtcvideo.api.UCSCameraType;
import com.ucsrtcvideo.listenerInterface.CallStateListener;
import com.pellera.mobile.R;
import com.pellera.mobile.listener.CallTimeListener;
import com.pellera.mobile.tools.AppUserConfig;
import com.pellera.mobile.tools.UIDfineAction;

public class AudioCallActivity extends CallActivity implements View.OnClickListener
, CallStateListener , CallTimeListener , HomeClickListener {
	
	
	
	/**
	 * The only message handler acts on: it turns the speaker off and finishes the screen, always
	 * sent with a 1000 ms delay.
	 */
	private static final int AUDIO_CONVERSE_CLOSE = 1;
	private static final int ACTION_NETWORK_STATE = 2;
	/**
	 * True means an incoming call. It picks the ringing layout and speaker setup in onCreate, the
	 * icon sync in onAnswer, and the record type saved in onDestroy.
	 */
	public boolean inCall = false;	
	/**
	 * Taken from the "phoneNumber" extra. When it is null or empty, onCreate finishes straight
	 * away without binding listeners or the receiver.
	 */
	public String phoneNumber;
	
	private TextView phoneText;
	private TextView callStateText;
	private TextView call_time_text;
	private ImageButton call_digit1,call_digit2,call_digit3
						,call_digit4,call_digit5,call_digit6
						,call_digit7,call_digit8,call_digit9
						,call_digit_left,call_digit0,call_digit_right;
	private ImageButton  mute_button,spack_button,num_pad_button,end_call_button,contact_buttom,refuse_button,answer_button;
	private LinearLayout call_numpad ,control_layout,out_call_layout,in_call_layout;
	private Button hidden_button;

	private int callType = 2;
	
	/**
	 * One fixed id, so each notifyStatusBart call replaces the same notification and onRestart and
	 * onDestroy can cancel it.
	 */
	private int CALL_NOTIFY_ID = 100;
	
	NotificationManager  notificationManager;
	
	/**
	 * Broadcast by the four-argument starter on every call, including the no-network and
	 * empty-number cases where nothing is launched.
	 */
	public static final String CANCLE_PHONE_ACTION = "yunzhixnapp.com.cancle_phone";
	/**
	 * With no network it only shows a toast, and with a null or empty number it launches nothing.
	 * The inCall flag and an optional nickName go into the intent, and NEW_TASK is needed because
	 * the context may not be an activity.
	 */
	public static void startCurrentAudioCallActivity(Context context,String number,boolean inCall,String nickName){
		if(NetWorkTools.getCurrentNetWorkType(context) == NetWorkTools.NETWORK_NONE){
			Toast.makeText(context, "暂未连接网络,请连接后拨打", Toast.LENGTH_SHORT).show();
		}else if(number !=null && number.length() > 0){
			Intent intent = new Intent(context,AudioCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			.putExtra("phoneNumber", number).putExtra("inCall", inCall);
			if(nickName != null && nickName.length() > 0){
				intent.putExtra("nickName", nickName);
			}
			context.startActivity(intent);
		}
		context.sendBroadcast(new Intent(CANCLE_PHONE_ACTION));
	}
	/**
	 * Opens the screen with no extras; if this creates a fresh instance, onCreate finds no
	 * phoneNumber and finishes at once.
	 */
	public static void startCurrentAudioCallActivity(Context context){
		context.startActivity(new Intent(context,AudioCallActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	/**
	 * Created while the activity is constructed, so messages run on the main thread; br queues
	 * them 1000 ms ahead so the last status text stays readable before the screen closes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AUDIO_CONVERSE_CLOSE:
					UCSCall.setSpeakerphone(AudioCallActivity.this, false);
					AudioCallActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Set by the home-click callback and cleared by onRestart; while true, every onCallTime tick
	 * refreshes the status-bar notification.
	 */
	private boolean isHoneClick = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_call_activity);
		addHomeClickListener(this);
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Every call starts unmuted, which matches the unmuted tag that initView gives the mute
		// button.
		UCSCall.setMicMute(false);
		if(getIntent().hasExtra("inCall")){
			inCall = getIntent().getBooleanExtra("inCall", false);
		}		
		if(getIntent().hasExtra("phoneNumber")){
			phoneNumber = getIntent().getStringExtra("phoneNumber");
		}
		// Must run before any view field is used below; it also queues the 300 ms mute icon sync
		// and the 700 ms speaker icon sync.
		initView();
		if(phoneNumber != null && phoneNumber.length()> 0){
			// An incoming call rings on the speaker, while an outgoing call starts on the
			// earpiece.
			if(inCall){
				UCSCall.setSpeakerphone(this, true);
				UCSCall.startRinging(AudioCallActivity.this, true);
			}else{
				UCSCall.setSpeakerphone(this, false);
			}
			phoneText.setText(phoneNumber);
			callStateText.setText(phoneNumber);
			// Registered only when a number is present; onDestroy removes the call-state listener.
			addCallTimeListener(this);
			UCSCall.addCallStateListener(this);
			if(inCall){
				out_call_layout.setVisibility(View.GONE);
				in_call_layout.setVisibility(View.VISIBLE);
				control_layout.setVisibility(View.INVISIBLE);
			}
			else{
				if(phoneNumber != null && phoneNumber.length()> 0){
					// Posted so the lookup runs after onCreate returns and after dial has been
					// issued. It shows the name of the first contact whose number equals
					// phoneNumber exactly; with no match the number stays.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							for(int i = 0 ; i < PublicResources.contactList.size() ; i++){
								ContactModel model = PublicResources.contactList.get(i);
								if(model.getPhoneNumber().equals(phoneNumber)){
									phoneText.setText(model.getName());
									break;
								}
							}
						}
					});
					dial(phoneNumber);
				}else{
					phoneText.setText("被叫号码错误");
					callStateText.setText("");
				}
				// Outgoing layout: call controls and hang-up button visible, keypad and incoming
				// answer/refuse row hidden.
				call_numpad.setVisibility(View.GONE);
				control_layout.setVisibility(View.VISIBLE);
				end_call_button.setVisibility(View.VISIBLE);
				out_call_layout.setVisibility(View.VISIBLE);
				hidden_button.setVisibility(View.GONE);
				in_call_layout.setVisibility(View.GONE);
			}
			
			// The receiver is registered only on this path, which is why onDestroy wraps
			// unregisterReceiver in a try: unregistering a receiver that was never registered
			// throws.
			IntentFilter filter = new IntentFilter();
			filter.addAction(UIDfineAction.ACTION_DIAL_STATE);
			filter.addAction(UIDfineAction.ACTION_ANSWER);
			filter.addAction(UIDfineAction.ACTION_CALL_TIME);
			filter.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
			filter.addAction(UIDfineAction.ACTION_NETWORK_STATE);
			filter.addAction(UIDfineAction.ACTION_PREVIEW_IMG_STATE);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(br, filter);
		}else{
			finish();
		}
	}
	
	/**
	 * Does nothing when the user is not logged in, so the screen stays open without a call. The
	 * dial is sent at once and the local dialling tone starts 550 ms later; onAlerting, onAnswer,
	 * refuse and onHangUp stop it.
	 */
	private void dial(final String phone){
		if(UserConfig.isLogin(this)){
			UCSCall.setSpeakerphone(this, false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UCSCall.startCallRinging(AudioCallActivity.this, "dialling_tone.pcm");
				}
			}, 550);
			UCSCall.dial(CallType.CALL_AUTO,phone, "");				
		}
	}

	@Override
	public void onCallTime(final long duration ,final String timer) {
		if(call_time_text != null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					call_time_text.setVisibility(View.VISIBLE);
					call_time_text.setTag(duration+"");
					call_time_text.setText(timer);
					if(isHoneClick){
						notifyStatusBart(timer);
					}
				}
			});
		}
	}

	@Override
	public void onAlerting(String callId) {
		UCSCall.stopCallRinging(this);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callStateText.setText("对方正在响铃");			
			}
		});
	}

	@Override
	public void onAnswer(String callId) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setSpeakerphoneOnButton(100, !inCall);
				if(call_numpad.getVisibility() == View.GONE){
					control_layout.setVisibility(View.VISIBLE);
				}
				callStateText.setText("正在通话中");
				UCSCall.stopCallRinging(AudioCallActivity.this);
				startCallTimer();
				out_call_layout.setVisibility(View.VISIBLE);
				in_call_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Audio hooks left empty; the two data methods report 0 bytes handled.
	 */
	@Override
	public void initRecording(int playChannel, int nomChannel, int framePerBuffer) {
		
	}

	@Override
	public int readRecordingData(byte[] encodedData, int dataSize) {
		return 0;
	}

	@Override
	public void initPlayout(int playChannel, int nomChannel, int framePerBuffer) {
		
	}

	@Override
	public int writePlayoutData(byte[] decodedData, int dataSize) {
		return 0;
	}
	
	/**
	 * Binds views and wires every button. hidden_button is used in the keypad listener before it
	 * is assigned below, which works because clicks can only arrive after initView returns.
	 */
	private void initView(){
		phoneText = (TextView) findViewById(R.id.phoneText);
		callStateText = (TextView) findViewById(R.id.callstateText);
		call_time_text = (TextView) findViewById(R.id.call_time_text);
		
		call_numpad = (LinearLayout) findViewById(R.id.call_numpad);
		control_layout = (LinearLayout)findViewById(R.id.control_layout);
		
		refuse_button = (ImageButton) findViewById(R.id.refuse_button);
		// Stops both the dialling tone and the ringtone before hanging up, then the screen closes
		// 700 ms later through endCall.
		refuse_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				UCSCall.stopCallRinging(AudioCallActivity.this);
				UCSCall.stopRinging(AudioCallActivity.this);
				endCall(true);
			}
		});
		
		answer_button = (ImageButton) findViewById(R.id.answer_button);
		answer_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For an incoming call onCreate turned the speaker on for ringing, so before
				// answering the speaker tag and icon go back to the off state and the speaker is
				// switched off.
				if(inCall){
					spack_button.setTag("2131099704");
					spack_button.setBackgroundResource(R.drawable.call_spack_button_bg);
					UCSCall.setSpeakerphone(AudioCallActivity.this, false);
				}
				UCSCall.answer("");
				UCSCall.stopRinging(AudioCallActivity.this);
			}
		});
		
		mute_button = (ImageButton) findViewById(R.id.mute_button);
		// The tag string is the toggle flag: this value means the unmuted icon is shown, the other
		// one the muted icon. The mute state itself is flipped from UCSCall.isMicMute, while the
		// icon follows the tag.
		mute_button.setTag("2131099696");
		mute_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UCSCall.setMicMute(!UCSCall.isMicMute());
				if(mute_button.getTag().toString().equals("2131099696")){
					mute_button.setBackgroundResource(R.drawable.mute_down);
					mute_button.setTag("2131099828");
				}else{
					mute_button.setBackgroundResource(R.drawable.call_mute_button_bg);
					mute_button.setTag("2131099696");
				}
			}
		});
		
		// 300 ms later the icon is resynced from the real mute state, without changing the tag.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(UCSCall.isMicMute()){
					mute_button.setBackgroundResource(R.drawable.mute_down);
				}else{
					mute_button.setBackgroundResource(R.drawable.call_mute_button_bg);
				}
				
			}
		}, 300);
		
		spack_button = (ImageButton) findViewById(R.id.spack_button);
		// Same pattern as the mute button: the speaker is toggled from its real state, and the
		// icon swaps according to which of the two tag strings is set.
		spack_button.setTag("2131099704");
		spack_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UCSCall.setSpeakerphone(AudioCallActivity.this, !UCSCall.isSpeakerphoneOn(AudioCallActivity.this));
				if(v.getTag().toString().equals("2131099897")){
					spack_button.setTag("2131099704");
					spack_button.setBackgroundResource(R.drawable.call_spack_button_bg);
				}else{
					spack_button.setTag("2131099897");
					spack_button.setBackgroundResource(R.drawable.spack_down);
				}
			}
		});
		
		// The 700 ms delay makes the icon reflect the speaker choice that onCreate applies after
		// initView returns.
		setSpeakerphoneOnButton(700, true);
				
		num_pad_button = (ImageButton) findViewById(R.id.num_pad_button);
		// Opens the keypad over the controls; hidden_button reverses both changes and hides itself
		// again.
		num_pad_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidden_button.setVisibility(View.VISIBLE);
				call_numpad.setVisibility(View.VISIBLE);
				control_layout.setVisibility(View.GONE);
			}
		});
		
		contact_buttom = (ImageButton) findViewById(R.id.contact_buttom);
		
		end_call_button = (ImageButton) findViewById(R.id.end_call_button);
		end_call_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endCall(true);
			}
		});
		
		hidden_button = (Button) findViewById(R.id.hidden_button);
		hidden_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidden_button.setVisibility(View.GONE);
				call_numpad.setVisibility(View.GONE);
				control_layout.setVisibility(View.VISIBLE);
			}
		});
		out_call_layout = (LinearLayout) findViewById(R.id.out_call_layout);
		in_call_layout = (LinearLayout) findViewById(R.id.in_call_layout);
		
		
		// All twelve keypad keys route to onClick(View), which plays the tone and sends the DTMF
		// code.
		findViewById(R.id.call_digit0).setOnClickListener(this);
		findViewById(R.id.call_digit1).setOnClickListener(this);
		findViewById(R.id.call_digit2).setOnClickListener(this);
		findViewById(R.id.call_digit3).setOnClickListener(this);
		findViewById(R.id.call_digit4).setOnClickListener(this);
		findViewById(R.id.call_digit5).setOnClickListener(this);
		findViewById(R.id.call_digit6).setOnClickListener(this);
		findViewById(R.id.call_digit7).setOnClickListener(this);
		findViewById(R.id.call_digit8).setOnClickListener(this);
		findViewById(R.id.call_digit9).setOnClickListener(this);
		findViewById(R.id.call_digit_left).setOnClickListener(this);
		findViewById(R.id.call_digit_right).setOnClickListener(this);
	}
	
	/**
	 * Does nothing when isInit is false. Otherwise it sets the icon from the real speaker state
	 * after delayMillis ms, without touching the tag.
	 */
	private void setSpeakerphoneOnButton(int delayMillis,boolean isInit){
		if(isInit){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(UCSCall.isSpeakerphoneOn(AudioCallActivity.this)){
						spack_button.setBackgroundResource(R.drawable.spack_down);
					}else{
						spack_button.setBackgroundResource(R.drawable.call_spack_button_bg);
					}
				}
			}, delayMillis);	
		}
	}
	
	@Override
	protected void onDestroy() {
		UCSCall.removeCallStateListener(this);
		
		RecordModel recordModel = new RecordModel();
		int index = ContactDBTools.getContactNameByPhone(phoneNumber);
		if(index> -1){
			recordModel.setName(PublicResources.contactList.get(index).getName());
			phoneText.setText(PublicResources.contactList.get(index).getName());
			callStateText.setText(phoneNumber);
		}else{
			recordModel.setName(phoneNumber);
		}
		
		recordModel.setNumber(phoneNumber);
		if(inCall){
			if(call_time_text.getTag() != null && call_time_text.getTag().toString().length() > 0){
				recordModel.setType(2);
				recordModel.setDuration(Integer.parseInt(call_time_text.getTag().toString()));
			}else{
				recordModel.setType(3);
			}
			recordModel.setCallType(com.brisavo.customenum.CallType.VOIP);
		}else{
			recordModel.setType(1);
			if(call_time_text.getTag() != null && call_time_text.getTag().toString().length() > 0){
				recordModel.setDuration(Integer.parseInt(call_time_text.getTag().toString()));
			}
			// The configured call mode maps 0 to AUTO_CALL, 1 to VOIP, 2 to DIRECT and 3 to
			// CALL_BACK; any other value falls back to VOIP.
			switch (UserConfig.getCallType(this)) {
			case 0:
				recordModel.setCallType(com.brisavo.customenum.CallType.AUTO_CALL);
				break;

			case 1:
				recordModel.setCallType(com.brisavo.customenum.CallType.VOIP);
				break;
				
			case 2:
				recordModel.setCallType(com.brisavo.customenum.CallType.DIRECT);
				break;
				
			case 3:
				recordModel.setCallType(com.brisavo.customenum.CallType.CALL_BACK);
				break;
			default:
				recordModel.setCallType(com.brisavo.customenum.CallType.VOIP);
			}
		}
		
		// The record's time is the current epoch milliseconds stored as a string.
		recordModel.setData(System.currentTimeMillis() + "");

		RecordDBTools.saveRecordToDB(this,recordModel);
		
		// Removes any ongoing call notification so none outlives the screen.
		notificationManager.cancel(CALL_NOTIFY_ID);

		try {
			unregisterReceiver(br);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Pass true to hang up the current call through the SDK first. onHangUp and onCallBackSuccess
	 * pass false because no call remains to end. In both cases the screen finishes 700 ms later.
	 */
	public void endCall(boolean hangUp){
		if(hangUp){
			UCSCall.hangUp(UCSCall.getCurrentCallId());
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AudioCallActivity.this.finish();
			}
		}, 700);
	}
	
	@Override
	public void finish() {
		super.finish();
	}	
	
	/**
	 * Dial-state branch: the status text first comes from the dialState map when the code is
	 * known. Then 300318 shows a no-network text, stops ringing and closes. The listed hang-up
	 * codes stop ringing and close. Because && binds tighter than ||, the last test closes for
	 * 300210–300260 except 300221, 300222 and 300247, and also for 300221 and 300006. For example,
	 * 300230 closes, 300222 does not, and 300221 does.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)){
				int state = intent.getIntExtra("state", 0);
				CustomLog.v("yunzhixun", "AUDIO_CALL_STATE:" + state);
				if(PublicResources.dialState.keySet().contains(state)){
					CustomLog.v(state+PublicResources.dialState.get(state));
					callStateText.setText(PublicResources.dialState.get(state));
				}
				if(state == 300318){
					callStateText.setText("当前处于无网络状态");
					UCSCall.stopRinging(AudioCallActivity.this);
					handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
				}
				else if(state == 300213 || state ==  300225 || state ==  300226
					|| state ==  300248 || state ==  300227 || state ==  300228 || state ==  300261){
					CustomLog.v("收到挂断信息");
					UCSCall.stopRinging(AudioCallActivity.this);		
					handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
				}
				else if(state >= 300210 && state <= 300260 &&  state !=  300221 && state != 300222 && state !=  300247
						|| state == 300221  || state == 300006){
					handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
				}
			}
			else if(intent.getAction().equals(UIDfineAction.ACTION_ANSWER)){
				// Once answered, the volume keys control the voice-call stream, the ringtone stops
				// and audio moves to the earpiece.
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				UCSCall.stopRinging(AudioCallActivity.this);
				UCSCall.setSpeakerphone(AudioCallActivity.this, false);
			}
			else if(intent.getAction().equals(UIDfineAction.ACTION_DIAL_HANGUP)){
				// A hang-up broadcast closes the screen after the usual 1000 ms delay.
				handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
			}
			else if(intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)){
			}
			else if(intent.getAction().equals(UIDfineAction.ACTION_NETWORK_STATE)){
				// Packs the network state code and text into a message queued on handler 1000 ms
				// ahead.
				int state = intent.getIntExtra("state", 0);
				String videoMsg = intent.getStringExtra("videomsg");
				Message msg = handler.obtainMessage();
				msg.what = ACTION_NETWORK_STATE;
				msg.arg1 = state;
				msg.obj = videoMsg;
				handler.sendMessageDelayed(msg, 1000);
			}
			else if(intent.getAction().equals(UIDfineAction.ACTION_PREVIEW_IMG_STATE)){
				CustomLog.v("previewImgData ...");
				// A preview broadcast carrying image data is sticky, so it is removed here once
				// delivered.
				if(intent.getByteArrayExtra("previewImgData") != null){
					removeStickyBroadcast(intent);
				}
			}
			else if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && !isInitialStickyBroadcast()){
				// Plugging a headset in (state 1) turns the speaker off, and unplugging it (0)
				// turns it on. Any other state is ignored, as is the headset state that the
				// registration hands over at once.
				if(intent.getIntExtra("state", 0) == 1){
					UCSCall.setSpeakerphone(AudioCallActivity.this, false);
				}
				else if(intent.getIntExtra("state", 0) == 0){
					UCSCall.setSpeakerphone(AudioCallActivity.this, true);
				}
			}
		}
	};
	
	@Override
	public void onEncryptStream(byte[] samples, byte[] outsamples,
			int nsample, int[] poutsample) {
		
	}
	@Override
	public void onDecryptStream(byte[] samples, byte[] outsamples,
			int nsample, int[] poutsample) {
		
	}
	@Override
	public void onIncomingCall(String callId, String caller, String called,
			String caller_type, String local_data) {
		
	}
	@Override
	public void onDialFailed(String callId, final UcsReason ucsReason) {
		CustomLog.v("yunzhixunapp", "ON_DIALFAILED:" 
																													+ ucsReason.getReason() 
																													+ "    "
																													+ PublicResources.dialState.get(ucsReason.getReason()));
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(PublicResources.dialState.get(ucsReason.getReason()) != null){
					callStateText.setText(PublicResources.dialState.get(ucsReason.getReason()).toString());	
				}
				if(ucsReason.getReason() == 300222){
					callStateText.setTag("0");
				}
			}
		});
	}
	
	@Override
	public void onHangUp(String callId, final UcsReason ucsReason) {
		CustomLog.v("yunzhixunapp", "ON_HANGUP:" 
																				+ ucsReason.getReason() 
																				+ "    "
																				+ PublicResources.dialState.get(ucsReason.getReason()));
		stopCallTimer();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(PublicResources.dialState.keySet().contains(ucsReason.getReason())){
					callStateText.setText(PublicResources.dialState.get(ucsReason.getReason()).toString());					
				}else if(ucsReason.getReason() >= 300233 && 
						ucsReason.getReason() <= 300243){
					int reason = ucsReason.getReason();
					if(reason == 300211){
						callStateText.setText("余额不足");
					}else if(reason == 300219){
						callStateText.setText("不能拨打自己绑定号码");
					}else{
						switch (reason) {
						case 300233:
							callStateText.setText("回拨主叫没有绑定手机号码");
							break;
						case 300234:
							callStateText.setText("回拨绑定手机号码异常");
							break;
						case 300235:
							callStateText.setText("回拨鉴权错误");
							break;
						case 300236:
							callStateText.setText("回拨IO错误");
							break;
						case 300237:
							callStateText.setText("回拨请求成功但反回JSON错误");
							break;
						case 300238:
							callStateText.setText("回拨请求超时");
							break;
						case 300239:
							callStateText.setText("回拨服务器繁忙");
							break;
						case 300240:
							callStateText.setText("回拨服务器内部错误");
							break;
						case 300241:
							callStateText.setText("回拨被叫号码错误");
							break;
						case 300242:
							callStateText.setText("充值后才可以拨打国际电话");
							break;
						case 300243:
							callStateText.setText("回拨未知错误");
							break;
						default:
							callStateText.setText("回拨未知错误");
							break;
						}
					}
				}
				UCSCall.stopCallRinging(AudioCallActivity.this);
				UCSCall.stopRinging(AudioCallActivity.this);
				endCall(false);
			}
		});
	}
	@Override
	public void singlePass(int power) {
		
	}
	
	@Override
	public void onDTMF(int dtmf) {
		
	}
	
	@Override
	public void onTransPreviewImg(String targetuserid, byte[] imagedata,
			int camerainfo) {
		
	}

	/**
	 * Reports the callback as successful, starts auto-answer when the user setting enables it, and
	 * closes the screen without hanging up.
	 */
	public void onCallBackSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callStateText.setText("回拨成功");
				if(AppUserConfig.isAutoAnswer(AudioCallActivity.this)){
					AutoAnswerTools.startAutoAnswer(AudioCallActivity.this);
				}
				endCall(false);
			}
		});
	}
	
	private void inputKey(int keyCode) {
	}
	@Override
	public void onNetWorkState(int callId, String state) {
		
	}
	@Override
	public void onCameraCapture(String cameraInfo) {
		
	}
	@Override
	public void onRemoteCameraMode(UCSCameraType cameraType) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_digit0:
			inputKey(KeyEvent.KEYCODE_0);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_0);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_0, null);
			break;
		case R.id.call_digit1:
			inputKey(KeyEvent.KEYCODE_1);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_1);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_1, null);
			break;
		case R.id.call_digit2:
			inputKey(KeyEvent.KEYCODE_2);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_2);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_2, null);
			break;
		case R.id.call_digit3:
			inputKey(KeyEvent.KEYCODE_3);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_3);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_3, null);
			break;
		case R.id.call_digit4:
			inputKey(KeyEvent.KEYCODE_4);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_4);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_4, null);
			break;
		case R.id.call_digit5:
			inputKey(KeyEvent.KEYCODE_5);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_5);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_5, null);
			break;
		case R.id.call_digit6:
			inputKey(KeyEvent.KEYCODE_6);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_6);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_6, null);
			break;
		case R.id.call_digit7:
			inputKey(KeyEvent.KEYCODE_7);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_7);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_7, null);
			break;
		case R.id.call_digit8:
			inputKey(KeyEvent.KEYCODE_8);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_8);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_8, null);
			break;
		case R.id.call_digit9:
			inputKey(KeyEvent.KEYCODE_9);
			PlayerTools.getPlayerTools(this).playTone(ToneGenerator.TONE_DTMF_9);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_9, null);
			break;
		case R.id.call_digit_left:
			inputKey(KeyEvent.KEYCODE_STAR);
			PlayerTools.getPlayerTools(this).playTone(7);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_STAR, null);
			break;
		case R.id.call_digit_right:
			inputKey(KeyEvent.KEYCODE_POUND);
			PlayerTools.getPlayerTools(this).playTone(9);
			UCSCall.sendDTMF(KeyEvent.KEYCODE_POUND, null);
			break;
		}
	}

	/**
	 * Time of the home-key press, used as the notification's "when" so it stays fixed while tick
	 * refreshes replace the notification.
	 */
	private long notifyWhen = 0;
	@Override
	public void onClick() {
		CustomLog.v("yunzhixunapp", "onClick ... ");
		notifyWhen = System.currentTimeMillis();
		notifyStatusBart("");
		isHoneClick = true;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		isHoneClick = false;
		notificationManager.cancel(CALL_NOTIFY_ID);
	}
	
	/**
	 * Builds an ongoing notification titled with whatever phoneText shows, the contact name or the
	 * number, with the timer as its text. Request code 1 with FLAG_UPDATE_CURRENT reuses one
	 * PendingIntent, and tapping it starts this activity with NEW_TASK and CLEAR_TOP.
	 */
	private void notifyStatusBart(String timer){
		CustomLog.v("yunzhixunapp", "notifyStatusBart:" + timer);
		Intent intent = new Intent(this,AudioCallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 1, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setWhen(notifyWhen);
		builder.setTicker("当前正在通话");
		builder.setContentIntent(contentIntent);
		builder.setContentTitle(phoneText.getText().toString());
		builder.setContentText(timer.length()>0 ? timer : "");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setOngoing(true);
		
		notificationManager.notify(CALL_NOTIFY_ID, builder.build());
	}
}
