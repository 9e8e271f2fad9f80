package com.app.framework.network.http;

import java.net.InetSocketAddress;

/**
 * Reports network state; getAccessPoint gives INVALID_ACCESS_POINT when no network is usable.
 */
public interface NetworkSensor {
	/** 无效接入点（网络不可用） */
	static final String INVALID_ACCESS_POINT = "None";
	/** 获取网络接入点 */
	String getAccessPoint();

	/** 获取网络类型 */
	String getNetworkType();

	/** 获取代理服务器地址 */
	InetSocketAddress getProxy();

	/** 是否有可用的网络 */
	boolean hasAvailableNetwork();
}
