/*
 * Shows CameraWindow with this object as its surface callback. Once the preview surface exists, it
 * opens the camera, starts the preview and asks for a JPEG, then writes the bytes to a cache file
 * and passes that file's path to the callback. One shared instance serves every request, and each
 * getInstance call replaces the callback, so only the latest caller is notified. If opening the
 * camera or writing the file fails, it logs the error and dismisses the window.
 */
package com.pellera.mobile.tools;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.brisavo.PublicResources;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one picture with the camera through CameraWindow's preview and hands the JPEG file's path
 * to the callback.
 */
public class TakeCameraTool implements SurfaceHolder.Callback, Camera.PictureCallback {

	public interface Callback {
		void callback(String path);
	}

	private static TakeCameraTool instance;
	private Callback callback;

	public static synchronized TakeCameraTool getInstance(Callback callback) {
		if (instance == null) {
			instance = new TakeCameraTool();
		}
		instance.callback = callback;
		return instance;
	}

	public void takeCamera() {
		CameraWindow.show(PublicResources.getContext(), this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Camera camera = null;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.takePicture(null, null, this);
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
			}
			CameraWindow.dismiss();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The camera is released before the write, so a failed write still frees it.
		camera.release();
		Context context = PublicResources.getContext();
		// The file name is fixed, so each new picture overwrites the previous file.
		File file = new File(context.getCacheDir(), "preview_img.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			callback.callback(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			CameraWindow.dismiss();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
