/*
 * Connectivity checks use the active NetworkInfo, and traffic counters use this process's uid.
 * requestAsy, shared with the multipart uploader, opens a connection on a new thread and lets an
 * optional RequestWriter set the method and body. After onCreate with the URL, it reports exactly
 * one of onFinish with the response body or onError with a status or exception text. All listener
 * callbacks run on that worker thread, not the caller's.
 */
package uc.db.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import uc.db.api.NetCallbackListener;

/**
 * 网络工具类
 */
public class NetTools {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_*），无网络时返回-1
	 */
	public static int getNetConnectionType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Returns -1 when there is no active network; otherwise a ConnectivityManager.TYPE_* value
		// such as TYPE_WIFI.
		return info == null ? -1 : info.getType();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 本应用接收的流量
	 */
	public static long getAppRxBytes() {
		return TrafficStats.getUidRxBytes(Process.myUid());
	}

	/**
	 * 本应用发送的流量
	 */
	public static long getAppTxBytes() {
		return TrafficStats.getUidTxBytes(Process.myUid());
	}

	/**
	 * 在后台线程发GET请求，HTTP 200时回调onFinish，否则onError
	 */
	public static void defaultHttpGetAsy(String url, NetCallbackListener<String> listener) {
		requestAsy(url, null, listener);
	}

	/**
	 * 请求内容，写入连接
	 */
	interface RequestWriter {
		void write(HttpURLConnection conn) throws IOException;
	}

	/**
	 * 在后台线程发请求（writer为null时是GET），HTTP 200时回调onFinish(响应内容)，否则onError
	 */
	static void requestAsy(final String url, final RequestWriter writer, final NetCallbackListener<String> listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onCreate(url);
				String result;
				boolean isOk = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read timeouts of 10 seconds; expiry lands in the catch and
					// becomes onError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (writer != null) {
						writer.write(conn);
					}
					// Only 200 counts as success; any other code, including other 2xx codes, is
					// reported as "HTTP <code>".
					isOk = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
					result = isOk ? FileTools.readString(conn.getInputStream()) : "HTTP " + conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					isOk = false;
					result = e.toString();
				}
				if (isOk) {
					listener.onFinish(result);
				} else {
					listener.onError(result);
				}
			}
		}.start();
	}
}
