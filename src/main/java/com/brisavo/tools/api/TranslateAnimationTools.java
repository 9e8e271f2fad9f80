/*
 * Shared static slide animations, each lasting 300 ms. mShowAction moves a view up into place from
 * one view-height below; mHiddenAction moves it down by one view-height.
 */
package com.brisavo.tools.api;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslateAnimationTools {
	public static Animation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
			0.0F, Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF,
			0.0F);
	public static Animation mHiddenAction;
	static {
		mShowAction.setDuration(300);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				+1.0f);
		mHiddenAction.setDuration(300);
	}
}
