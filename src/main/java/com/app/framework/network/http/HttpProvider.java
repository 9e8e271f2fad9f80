package com.app.framework.network.http;

import java.util.Map;

/**
 * Describes one HTTP request: where it goes, its parameters and headers, which features it
 * supports, and its result callbacks.
 */
public interface HttpProvider {
	/** 获取URL */
	String getURL();

	/** 获取参数，使用Get请求 */
	String getParam();

	/** 获取参数，使用Get请求 */
	Map<String, String> getParams();

	/** 获取Http头信息 */
	Map<String, String> getHeaders();

	/** 请求成功后，调用此函数处理Http数据. */
	void onSuccess();

	/**
	 * 请求错误.
	 * 
	 * @param errno
	 *            错误码，参考 {@link NetworkError}
	 */
	void onError(int errno);

	/** 取消请求时回调 */
	void onCancel();

	/** 是否支持POST请求 */
	boolean supportPost();

	/** 是否支持断点续传 */
	boolean supportReconnect();

	/** 是否支持自定义Param标签 */
	boolean supportParam();
}
