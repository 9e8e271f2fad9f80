package com.app.framework.network.http;

/**
 * Receives a typed result; a failure carries a code, a message and optional extra data.
 */
public interface IProviderCallback<T> {
	public void onSuccess(T data);
	public void onFailed(int err, String msg, Object extData);
	public void onCancel();

}
