package com.pellera.mobile.listener;

/**
 * Dial pad events between the dial screen and the main screen's tab bar; returns the pad's
 * visibility where the dial screen answers.
 */
public interface DialListener {
	int onDialListener(int type);
}
