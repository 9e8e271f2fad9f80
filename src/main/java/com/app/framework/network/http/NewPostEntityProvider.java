/*
 * Runs one form-encoded POST per send() on a shared pool of worker threads and hands the outcome
 * back on the main thread. send() first checks for a network, then request() builds the URL from
 * getURL(), toServiceURL() and getParam(), encodes getPostEntities() as the body and returns the
 * reply text, which goes to onResponse() while still on the worker thread. Subclasses turn that
 * text into a T and call setResult(), which delivers it to the callback and then calls
 * onSuccess(). Any failure goes through fail(), which calls onError() and then the callback's
 * onFailed().
 */
package com.app.framework.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brisavo.PublicResources;
import com.brisavo.tools.api.NetWorkTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the request as a form POST off the main thread; results reach the callback on the main thread.
 */
public abstract class NewPostEntityProvider<T> implements PostEntityProvider {
	/**
	 * Shared by every instance: the cached pool starts threads on demand and reuses idle ones, and
	 * daemon threads do not hold the process open.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		}
	});

	private final IProviderCallback<T> mCallback;

	public NewPostEntityProvider(IProviderCallback<T> callback) {
		mCallback = callback;
	}

	/** The reply text; send() passes errorCode 0 and reports failures to the callback directly. */
	public abstract void onResponse(String response, int errorCode);

	/** Replaces scheme, host and port of url by the system property pellera.service when it is set. */
	public static String toServiceURL(String url) {
		String base = System.getProperty("pellera.service");
		if (base == null || base.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = url.indexOf('/', start < 0 ? 0 : start + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	public void setResult(final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onSuccess(result);
				}
				onSuccess();
			}
		});
	}

	public void send() {
		Context cxt = PublicResources.getContext();
		// With no context the check is skipped and the request is sent anyway.
		if (cxt != null && NetWorkTools.getCurrentNetWorkType(cxt) == NetWorkTools.NETWORK_NONE) {
			fail(NetworkError.NO_AVALIABLE_NETWORK, "网络不可用");
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// After a failure the request is repeated for as long as supportReconnect()
				// returns true; only success or a false answer ends the loop.
				while (true) {
					int code;
					String msg;
					// The timeout and status catches come before the IOException catch because
					// both are IOException subtypes and would otherwise land there.
					try {
						onResponse(request(), NetworkError.SUCCESS);
						return;
					} catch (SocketTimeoutException e) {
						code = NetworkError.FAIL_CONNECT_TIMEOUT;
						msg = e.toString();
					} catch (HttpStatusException e) {
						code = e.status == HttpURLConnection.HTTP_NOT_FOUND ? NetworkError.FAIL_NOT_FOUND : NetworkError.FAIL_UNKNOWN;
						msg = e.getMessage();
					} catch (IOException e) {
						code = NetworkError.FAIL_IO_ERROR;
						msg = e.toString();
					}
					if (!supportReconnect()) {
						fail(code, msg);
						return;
					}
				}
			}
		});
	}

	private String request() throws IOException {
		String url = toServiceURL(getURL());
		String param = supportParam() ? getParam() : null;
		if (param != null) {
			url += "?" + param;
		}
		StringBuilder body = new StringBuilder();
		Map<String, byte[]> entities = getPostEntities();
		if (entities != null) {
			for (Map.Entry<String, byte[]> e : entities.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Each value is read as UTF-8 text and then URL-encoded, so the body carries only
				// text; entries follow the map's own iteration order.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(new String(e.getValue(), "UTF-8"), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			Map<String, String> headers = getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status but 200, other 2xx codes included, becomes an HttpStatusException, which
			// send() maps to FAIL_NOT_FOUND for 404 and to FAIL_UNKNOWN otherwise.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void fail(final int code, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onError(code);
				if (mCallback != null) {
					mCallback.onFailed(code, msg, null);
				}
			}
		});
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	@Override
	public String getParam() {
		return null;
	}

	@Override
	public Map<String, byte[]> getPostEntities() {
		return null;
	}

	@Override
	public boolean supportPost() {
		return true;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError(int errno) {
	}

	@Override
	public void onCancel() {
	}
}
