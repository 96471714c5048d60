/*
 * Device facts read through the current activity held by AppManager: the WiFi MAC address and the
 * system's available memory. Both calls require a current activity to be set.
 */
package uc.db.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import uc.db.AppManager;

/**
 * 设备信息工具类
 */
public class PhoneTools {

	/**
	 * 本机WiFi的MAC地址
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) AppManager.getAppManager().getCurActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 可用内存，单位MB
	 */
	public static long getAvailMemory() {
		ActivityManager am = (ActivityManager) AppManager.getAppManager().getCurActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// For example, 536870912 bytes gives 512.
		return mi.availMem / 1024 / 1024;
	}
}
