package com.pellera.mobile.listener;

/**
 * Call timer tick: the duration in seconds and its display text.
 */
public interface CallTimeListener {
	void onCallTime(long duration, String timer);
}
