/*
 * Queries the activity manager for one process id and wraps its total PSS, in kilobytes, in a
 * ProcessInfo.
 */
package uc.db.tools;

import android.app.ActivityManager;
import android.os.Debug;

import uc.db.pojo.ProcessInfo;

/**
 * 内存工具类
 */
public class MemoryInfoTools {

	/**
	 * 进程占用的内存（总PSS，单位KB）
	 */
	public static ProcessInfo getMyAppMemory(int pid, ActivityManager activityManager) {
		Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[] { pid });
		return new ProcessInfo(memoryInfos[0].getTotalPss());
	}
}
