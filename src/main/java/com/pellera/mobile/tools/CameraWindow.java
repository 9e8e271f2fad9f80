package com.pellera.mobile.tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * A 1x1 overlay window that carries the camera preview while TakeCameraTool takes its picture.
 */
public class CameraWindow {

	private static SurfaceView surfaceView;

	public static void show(Context context, SurfaceHolder.Callback callback) {
		dismiss();
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(callback);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(surfaceView, params);
	}

	public static void dismiss() {
		if (surfaceView != null) {
			((WindowManager) surfaceView.getContext().getSystemService(Context.WINDOW_SERVICE))
					.removeView(surfaceView);
			surfaceView = null;
		}
	}
}
