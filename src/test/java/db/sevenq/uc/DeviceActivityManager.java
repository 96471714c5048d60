package db.sevenq.uc;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric's ActivityManager, which also reports a process's memory, as a device would: {@link #pssKb}. */
@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
	static int pssKb;

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			infos[i].otherPss = pssKb;
		}
		return infos;
	}
}
