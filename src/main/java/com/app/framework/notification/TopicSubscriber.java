package com.app.framework.notification;

/**
 * 主题订阅者, 接受消息
 *
 */
public interface TopicSubscriber<T> {
	
	/**
	 * Receives the topic name together with each event.
	 */
	public void onEvent(String topic, T eventData);
	
}
