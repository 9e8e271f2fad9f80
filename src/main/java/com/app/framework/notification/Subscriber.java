package com.app.framework.notification;

/**
 * 订阅者, 接受消息
 *
 */
public interface Subscriber<T> {
	
	/**
	 * Called with each event delivered to this subscriber.
	 */
	public void onEvent(T eventData);
	
}
