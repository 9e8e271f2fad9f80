package com.app.framework.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.view.View;

public class AndroidNewApi {
	/**
	 * True when the running SDK level is at or above aim.
	 */
	public static boolean IsSDKLevelAbove(int aim) {
		return Build.VERSION.SDK_INT >= aim;
	}

	/**
	 * The long-returning StatFs methods need API 18; older devices fall back to the int versions,
	 * widened to long.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static long getBlockSizeLong(StatFs statfs) {
		if (IsSDKLevelAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			return statfs.getBlockSizeLong();
		} else {
			return statfs.getBlockSize();
		}
	}

	/**
	 * Block size times available blocks gives free bytes, e.g. 4096 × 1000 = 4,096,000.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static long getAvailableBlocks(StatFs statfs) {
		if (IsSDKLevelAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			return statfs.getAvailableBlocksLong();
		} else {
			return statfs.getAvailableBlocks();
		}
	}

	/**
	 * setBackground needs API 16; older devices use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	public static void setBackground(View view, Drawable d) {
		if (IsSDKLevelAbove(Build.VERSION_CODES.JELLY_BEAN)) {
			view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}
}
