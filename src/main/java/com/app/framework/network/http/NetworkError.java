package com.app.framework.network.http;

/**
 * Error codes are all negative and SUCCESS is zero, so any value below zero means failure.
 */
public interface NetworkError {
	/** 取消请求 */
	static final int CANCEL = -5;
	/** 连接超时 */
	static final int FAIL_CONNECT_TIMEOUT = -2;
	/** IO读取错误 */
	static final int FAIL_IO_ERROR = -4;
	/** 请求的资源不存在 */
	static final int FAIL_NOT_FOUND = -3;
	/** 未知错误 */
	static final int FAIL_UNKNOWN = -1;
	/** 没有可用的网络 */
	static final int NO_AVALIABLE_NETWORK = -6;
	/** 成功 */
	static final int SUCCESS = 0;
}
