/*
 * Holds the action strings for broadcasts about dialing, the recall timer, dial state, answering,
 * call time, hang-up, network state and image preview. A sender and its receiver must use the same
 * constant, or the intent never matches the filter.
 */
package com.pellera.mobile.tools;

/**
 * Call broadcasts between CoreService and the call screen.
 */
public class UIDfineAction {
	public static final String ACTION_DIAL = "com.pellera.mobile.action_dial";
	public static final String ACTION_CALL_STOP_RECALL_TIMER = "com.pellera.mobile.action_call_stop_recall_timer";
	public static final String ACTION_DIAL_STATE = "com.pellera.mobile.action_dial_state";
	public static final String ACTION_ANSWER = "com.pellera.mobile.action_answer";
	public static final String ACTION_CALL_TIME = "com.pellera.mobile.action_call_time";
	public static final String ACTION_DIAL_HANGUP = "com.pellera.mobile.action_dial_hangup";
	public static final String ACTION_NETWORK_STATE = "com.pellera.mobile.action_network_state";
	public static final String ACTION_PREVIEW_IMG_STATE = "com.pellera.mobile.action_preview_img_state";
}
