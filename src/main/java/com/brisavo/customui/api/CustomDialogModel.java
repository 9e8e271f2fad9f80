/*
 * A Dialog that can carry a CustomDialogListener and, through the timed show overloads, close
 * itself and then notify that listener. The delay is 1200 ms for LENGTH_SHORT and 3000 ms for any
 * other value. The Handler is created on the calling thread, which therefore needs a Looper.
 */
package com.brisavo.customui.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.brisavo.customui.listener.CustomDialogListener;

public class CustomDialogModel extends Dialog {
	private CustomDialogListener customDialogListener;

	public CustomDialogModel(Context context, int theme,
			CustomDialogListener customDialogListener) {
		super(context, theme);
		this.customDialogListener = customDialogListener;
	}

	/**
	 * Without a listener, the timed shows only dismiss.
	 */
	public CustomDialogModel(Context context, int theme) {
		super(context, theme);
	}

	public void show() {
		super.show();
	}

	/**
	 * Fires onDetermine or onCancel according to buttonType; a null buttonType fires neither.
	 */
	public void show(LengthType type, final ButtonType buttonType) {
		super.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (buttonType == ButtonType.BUTTON_DETERMINE
						&& customDialogListener != null) {
					customDialogListener.onDetermine();
				} else if (buttonType == ButtonType.BUTTON_CANCEL
						&& customDialogListener != null) {
					customDialogListener.onCancel();
				}
			}
		}, (type == LengthType.LENGTH_SHORT ? 1200 : 3000));
	}

	public void show(LengthType type) {
		super.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (customDialogListener != null) {
					customDialogListener.onDetermine();
				}
			}
		}, (type == LengthType.LENGTH_SHORT ? 1200 : 3000));
	}
}
