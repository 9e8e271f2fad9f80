/*
 * Blanks the screen while a call screen is held near the face, and reports Home or recent-apps
 * presses. Lifecycle callbacks register the proximity listener in onStart and onResume, and
 * unregister it in onPause and onDestroy. Each sensor reading is classified as near or far and
 * applied to every tracked activity: its window content is swapped for a black view, or the saved
 * first content child is put back. A receiver registered in onCreate and unregistered in onDestroy
 * forwards close-system-dialog broadcasts whose reason is homekey or recentapps to the one
 * listener set through addHomeClickListener.
 */
package com.brisavo.customui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brisavo.listener.HomeClickListener;

import java.util.HashSet;
import java.util.Set;

public class BaseCallActivity extends BaseActivity {
	private HomeKeyEventBroadCastReceiver homeKeyEventReceiver;
	/**
	 * The only listener the receiver calls; addHomeClickListener replaces it, and while it is null
	 * Home presses are ignored.
	 */
	private HomeClickListener homeCliekListener;

	/**
	 * Activities that are blanked or restored on each sensor change; being a set, it holds the
	 * same activity only once.
	 */
	private Set<Activity> proximityDependentActivities = new HashSet<Activity>();

	/**
	 * First child of the content frame, saved when tracking starts so it can be reattached after
	 * the black view has replaced it.
	 */
	private View activityView;

	private SensorEventListener proximitySensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.timestamp == 0) {
				// ignore events without a timestamp
				return;
			}
			boolean proximityIsNear = isProximitySensorNearby(event);
			proximityNearbyChanged(proximityIsNear);
		}
	};

	synchronized public void startProximitySensorForActivity(Activity activity) {
		// onStart and onResume both call this; the contains check makes the second call a no-op
		// instead of registering the listener again.
		if (!proximityDependentActivities.contains(activity)) {
			ViewGroup contentViews = (ViewGroup) activity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			// Saved before any blanking happens, so that simulateProximitySensorNearby(false) can
			// restore the real layout.
			activityView = contentViews.getChildAt(0);

			// Get the proximity sensor, if available
			SensorManager sensorManager = (SensorManager) activity
					.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);

			// Without a proximity sensor the activity is still tracked, but no events arrive, so
			// the screen is never blanked.
			if (sensor != null) {
				sensorManager.registerListener(proximitySensorListener,
						sensor, SensorManager.SENSOR_DELAY_UI);
			}

			proximityDependentActivities.add(activity);
		}
	}

	synchronized public void stopProximitySensorForActivity(Activity activity) {
		// Restores the normal layout first, so an activity that is paused while near does not stay
		// black.
		simulateProximitySensorNearby(activity, false);
		proximityDependentActivities.remove(activity);
		SensorManager sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(proximitySensorListener);
	}

	/**
	 * Decides near or far from the first value of the reading, in centimetres, against a cut-off
	 * that depends on the sensor's maximum range.
	 */
	public Boolean isProximitySensorNearby(final SensorEvent event) {
		float threshold = 4.001f; // <= 4 cm is near

		final float distanceInCm = event.values[0];
		final float maxDistance = event.sensor.getMaximumRange();
		// A range of 1023 or more keeps the 4 cm cut-off. A range from 255 to 1022 counts only a
		// reading of 0 as near. A smaller range lowers the cut-off to the range itself: with range
		// 1.0, a reading of 1.0 gives 1.0 < 1.0, which is false (far), and a reading of 0.0 gives
		// near.
		if (maxDistance >= 1023) {
			threshold = 4.001f;
		} else if (maxDistance >= 255) {
			return distanceInCm <= 0;
		} else {
			threshold = maxDistance <= threshold ? maxDistance
					: threshold;
		}
		return distanceInCm < threshold;
	}

	private void proximityNearbyChanged(boolean nowNear) {
		for (Activity a : proximityDependentActivities) {
			simulateProximitySensorNearby(a, nowNear);
		}
	}

	private void simulateProximitySensorNearby(Activity activity,
			boolean nearby) {

		final Window window = activity.getWindow();
		final WindowManager.LayoutParams attributes = activity.getWindow()
				.getAttributes();

		if (nearby) {

			// Near: the window goes fullscreen and its whole content is replaced by a plain black
			// view.
			attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attributes);
			View view = new View(activity);
			view.setBackgroundColor(Color.parseColor("#000000"));
			window.setContentView(view);

		} else {

			// Far: fullscreen is cleared and the saved view is reattached; if no view was saved,
			// the black view stays.
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attributes);
			if (activityView != null) {
				window.setContentView(activityView);
			}
		}
	}

	/**
	 * Registers the receiver before super.onCreate, so it is listening before BaseActivity adds
	 * this activity to the shared list.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		homeKeyEventReceiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(homeKeyEventReceiver, homeFilter);
		super.onCreate(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();
		startProximitySensorForActivity(this);
	}

	/**
	 * Home键点击事件监听
	 * 
	 * @param listener
	 */
	public void addHomeClickListener(HomeClickListener listener) {
		homeCliekListener = listener;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here and starting again in onResume keeps the sensor off while the activity is
		// in the background.
		stopProximitySensorForActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startProximitySensorForActivity(this);
	}

	/*
	 * 停止距离传感器并注销homeKeyEventReceiver
	 */
	protected void onDestroy() {
		stopProximitySensorForActivity(this);
		this.unregisterReceiver(homeKeyEventReceiver);
		super.onDestroy();
	}

	/**
	 * HOME键广播接收类
	 * 
	 */
	public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The reason extra tells a Home or recent-apps press apart from other causes of this
			// broadcast; broadcasts with no reason are ignored.
			if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)
							|| reason.equals(SYSTEM_RECENT_APPS)) {
						if (homeCliekListener != null) {
							homeCliekListener.onClick();
						}
					}
				}
			}
		}
	}
}
