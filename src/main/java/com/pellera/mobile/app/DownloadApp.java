/*
 * Downloads one file over HTTP on its own thread into a given directory and reports progress and
 * completion to a listener. The worker sets the volatile flags when it ends, and the caller sets
 * them to stop or discard a download. A download counts as complete only when the byte count
 * equals the reported content length. Failures are swallowed without any callback.
 */
package com.pellera.mobile.app;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadApp implements Runnable {

	private String mAppUrl, mFileDir;
	private OnDownloadListener mListener;
	/**
	 * Volatile because they are written by the caller's thread and read inside the download loop.
	 */
	private volatile boolean mIsFinished, mIsDeleted;

	public DownloadApp(String fileDir, String url, OnDownloadListener listener) {
		mAppUrl = url;
		mListener = listener;
		mFileDir = fileDir;
	}

	/**
	 * Resets both flags before starting a new worker thread, so the object can be started again
	 * after it finishes.
	 */
	public void startDownload() {
		mIsFinished = false;
		mIsDeleted = false;
		new Thread(this).start();
	}

	public void stopDownload() {
		mIsFinished = true;
	}

	/**
	 * Also stops the loop. The file is then deleted after the loop instead of being reported.
	 */
	public void deleteDownload() {
		stopDownload();
		mIsDeleted = true;
	}

	/**
	 * Returns the last path segment, or the whole path if it has no slash. A malformed URL gives
	 * an empty name.
	 */
	private String getFileNameFromUrl(String url) {
		String fileName = "";
		try {
			URL downloadUrl = new URL(url);
			String urlPath = downloadUrl.getPath();
			int startIndex = urlPath.lastIndexOf("/");
			if (startIndex < 0) {
				startIndex = -1;
			}
			fileName = urlPath.substring(startIndex + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	private void delete(File file) {
		try {
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {}
	}

	@Override
	public void run() {
		String downloadUrl = mAppUrl;
		if (TextUtils.isEmpty(downloadUrl)) {
			mIsFinished = true;
			return;
		}
		// A URL with no slash has no file name to extract, so the worker gives up.
		int startIndex = downloadUrl.lastIndexOf("/");
		if (startIndex == -1) {
			mIsFinished = true;
			return;
		}
		String fileName = getFileNameFromUrl(downloadUrl);
		String encodedName;
		try {
			encodedName = URLEncoder.encode(fileName, "UTF-8");
		} catch (Exception e) {
			mIsFinished = true;
			return;
		}
		// URLEncoder turns spaces into "+", which the next line changes to "%20". For example,
		// "…/a/my app.apk" becomes "…/a/my%20app.apk", while the file is saved as "my app.apk".
		downloadUrl = downloadUrl.substring(0, startIndex + 1) + encodedName;
		downloadUrl = downloadUrl.replaceAll("\\+", "%20");
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection connection = null;
		HttpURLConnection fileConnection = null;
		File saveFile = new File(mFileDir + "/" + fileName);
		try {
			fileOutputStream = new FileOutputStream(saveFile);// 创建文件
			URL url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection(); // 获得连接
			int totalSize = connection.getContentLength();
			// Anything under 40960 bytes is abandoned, including an unknown length, which reads as
			// -1.
			if (totalSize < 1024 * 40) { // 文件过小
				return;
			}
			fileConnection = (HttpURLConnection) url.openConnection(); // 获得连接
			fileConnection.setRequestProperty("Charset", "UTF-8");
			fileConnection.setConnectTimeout(15000);
			fileConnection.setReadTimeout(15000);
			fileConnection.setRequestMethod("GET");
			inputStream = fileConnection.getInputStream(); // 获得输入流
			int len = 0;
			byte data[] = new byte[1024 * 4];
			long total = 0;
			// Stops on end of stream, when the byte count goes past the expected size, or when a
			// stop was requested.
			while ((len = inputStream.read(data, 0, data.length)) > 0) {
				fileOutputStream.write(data, 0, len);
				total = total + len;
				if (total > totalSize || mIsFinished) {
					break;
				}
				if (mListener != null) {
					// For example, 20480 of 81920 bytes gives 25.
					int progress = (int) (total * 100.00 / totalSize);
					mListener.onProgress(progress);
				}
			}
			// Only an exact byte match that was not deleted reaches onDownloaded.
			if (saveFile.exists()) {
				if (mIsDeleted) {
					delete(saveFile);
				} else if (total != 0 && total == totalSize) {
					if (mListener != null) {
						mListener.onDownloaded(mAppUrl, saveFile);
					}
				}
			}
		} catch (Exception e) {

		} finally {
			// Marks the worker finished on every exit path and closes the streams and connections.
			mIsFinished = true;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
				if (fileConnection != null) {
					fileConnection.disconnect();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Both callbacks run on the download thread, not the UI thread.
	 */
	public static interface OnDownloadListener {
		public abstract void onProgress(int progress);

		public abstract void onDownloaded(String url, File file);
	}
}
