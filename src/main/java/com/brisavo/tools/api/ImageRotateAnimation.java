/*
 * Rotates a View about its centre with an Android RotateAnimation and keeps the final angle after
 * each run. The no-argument startAnimation advances by half a turn per call and tracks the angles
 * in fields. The int overloads rotate between angles the caller supplies.
 */
package com.brisavo.tools.api;

import android.view.View;
import android.view.animation.RotateAnimation;

public class ImageRotateAnimation {
	float centerX, centerY;
	private float myFromDegrees = 0.0f;
	private float myToDegrees = 180.0f;
	private View myView;

	public ImageRotateAnimation(View view) {
		this.myView = view;
		// The centre is read once, here; a view not yet laid out reports zero size, which puts the
		// pivot at its top-left corner.
		centerX = myView.getWidth() / 2.0f;
		centerY = myView.getHeight() / 2.0f;
	}

	public void startAnimation() {
		if (myView != null) {
			// Trace: call 1 runs 0 to 180, call 2 runs 180 to 360, and call 3 sees 540 above 360,
			// so it resets and runs 0 to 180 again.
			if (myToDegrees > 360.0F) {
				myFromDegrees = 0.0F;
				myToDegrees = 180F;
			}
			RotateAnimation animation = new RotateAnimation(myFromDegrees,
					myToDegrees, this.centerX, this.centerY);
			animation.setDuration(100L);
			animation.setFillAfter(true);
			myView.startAnimation(animation);
			myFromDegrees += 180F;
			myToDegrees += 180F;
		}
	}
	
	public void  startAnimation(int startFromDegrees,int toDegrees,long duration){
		RotateAnimation animation = new RotateAnimation(startFromDegrees,
				toDegrees, this.centerX, this.centerY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		myView.startAnimation(animation);
	}
	
	
	public void  startAnimation(int startFromDegrees,int toDegrees){
		RotateAnimation animation = new RotateAnimation(startFromDegrees,
				toDegrees, this.centerX, this.centerY);
		animation.setDuration(100L);
		animation.setFillAfter(true);
		myView.startAnimation(animation);
	}
	
	
	
}
