package com.app.framework.notification;

public interface ProxySubscriber {
	
	/**
	 * Subscriber可以被取消代理
	 */
	public void proxyUnsubscribed();
	
	/**
	 * 被代理的Subscriber
	 */
	public Object getProxiedSubscriber();
	
	
	/**
	 * Says whether the proxied subscriber is held weakly or strongly.
	 */
	public ReferenceStrength getReferenceStrength();
}
