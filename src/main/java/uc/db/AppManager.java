/*
 * Process-wide singleton holding state shared by the activities and the SDK glue: SettingInfo,
 * PlatformInfo, the login message, the SDK init state, a list of file paths, the multi-touch flag
 * and two screen-bright wake locks. setCurActivity records the foreground activity and maintains
 * the list that exitApp finishes before killing the process. The wake-lock and memory methods get
 * system services from curActivity, so setCurActivity must have been called first.
 */
package uc.db;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import uc.db.pojo.PlatformInfo;
import uc.db.pojo.ProcessInfo;
import uc.db.pojo.SettingInfo;
import uc.db.tools.MemoryInfoTools;

/**
 * 数据管理类
 * 
 */

public class AppManager {

    private static AppManager instance = null;
    /**
     * Each activity passed to setCurActivity is appended once; finishing ones are dropped then, and
     * exitApp finishes the rest.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private Activity curActivity = null;
    private SettingInfo settingInfo = null; 
    private PlatformInfo platformInfo = null;
    /**
     * Stays an empty string until SQActivity.createSid stores a login message.
     */
    private String loginMsg = "";
    private ArrayList<String> delFileList = new ArrayList<String>();
    /**
     * Starts at SDK_NO_INIT; SQActivity sets SDK_INIT_SUCCESS when the SDK init callback reports
     * code 0.
     */
    private int SDKInitState = StatusCode.SDK_NO_INIT;
    private boolean isMultiTouch = true;
    private PowerManager.WakeLock gameWakeLock = null;
    private final String GAME_LOCK_TAG = "GAME_LOCK_TAG";
    private Boolean isShowMemotyInfo = false;
    private PowerManager.WakeLock dbWakeLock = null;
    private final String DBLOCKED = "DBLOCKED";
    
    /**
     * Each lock is acquired at most once: a call made while the lock is held does nothing, and
     * releasing clears the field so the next acquire creates a new lock. The game lock and the DB
     * lock are independent and differ only in their tag.
     */
    public void acquireWakeLock(){
    	if(gameWakeLock == null){
    		PowerManager pm = (PowerManager)curActivity.getSystemService(Context.POWER_SERVICE);
    		gameWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, GAME_LOCK_TAG);
    		gameWakeLock.acquire();
    	}
    }
    public void releaseWakeLock(){
    	if(gameWakeLock != null){
    		gameWakeLock.release();
    		gameWakeLock = null;
    	}
    }
    public void acquireDBWakeLock(){
    	if(dbWakeLock == null){
    		PowerManager pm = (PowerManager)curActivity.getSystemService(Context.POWER_SERVICE);
    		dbWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, DBLOCKED);
    		dbWakeLock.acquire();
    	}		
	}
    public void releaseDBWakeLock(){
    	if(dbWakeLock!=null){
    		dbWakeLock.release();
    		dbWakeLock=null;
    	}
	}
    public ArrayList<String> getDelFileList() {
        return delFileList;
    }

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }
   
    /**
     * Creates an empty SettingInfo on first use, so this getter never returns null.
     */
    public SettingInfo getSettingInfo() {
        if(settingInfo == null){
            settingInfo = new SettingInfo();
        }
        return settingInfo;
    }
    /**
     * Unlike getSettingInfo, this returns null until setPlatformInfo is called.
     */
    public PlatformInfo getPlatformInfo() {
    	return platformInfo;
    }
    
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public void setSettingInfo(SettingInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    /**
     * Removes the given activity and any finishing ones before appending it. For example, with the
     * list [A, B] where B is finishing, setCurActivity(A) drops both and leaves [A], so the
     * current activity is always last and listed once.
     */
    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity == curActivity || activity.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(curActivity);
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    public void exitApp(){
        System.out.println("----------------------------------------------------------");
    	// Finishes every listed activity that is not already finishing, then kills this process.
    	for(Activity activity : activityList){
    		if(!activity.isFinishing()){
    			activity.finish();
    		}
    	}
        final int id = android.os.Process.myPid();
        if (id != 0) {
            android.os.Process.killProcess(id);
        }
    }

    public void addDelFile2List(String path){
    	delFileList.add(path);
    }

    public int getSDKInitState() {
        return SDKInitState;
    }

    public void setSDKInitState(int SDKInitState) {
        this.SDKInitState = SDKInitState;
    }

    public boolean isMultiTouch() {
        return isMultiTouch;
    }

    public void setMultiTouch(boolean isMultiTouch) {
        this.isMultiTouch = isMultiTouch;
    }

    public ProcessInfo getMyAppMemory(){
    	int id = android.os.Process.myPid();
    	ActivityManager mActivityManager = (ActivityManager) curActivity.getSystemService(Context.ACTIVITY_SERVICE); 
    	// Returns null when the pid is 0 or no ActivityManager is available; otherwise
    	// MemoryInfoTools measures this process.
    	return (id != 0 && mActivityManager != null ? MemoryInfoTools.getMyAppMemory(id, mActivityManager) : null);
    }

    
    public Boolean getIsShowMemotyInfo() {
		return isShowMemotyInfo;
	}
	public void setShowMemotyInfo(Boolean isShowMemotyInfo) {
		this.isShowMemotyInfo = isShowMemotyInfo;
	}

}
