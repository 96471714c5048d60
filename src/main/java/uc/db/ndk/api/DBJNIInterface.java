/*
 * Static bridge between native code and the Android side of the app. Two native methods are
 * declared for calls in the other direction, and the public static methods are the Java entry
 * points. Action requests look up the current activity through AppManager and, only when it is a
 * GameAcitivity, post a Message to its dbHandler, where the what code selects the action.
 * Otherwise the request is dropped without notice. Query methods read device, platform and path
 * values from AppManager's SettingInfo and PlatformInfo, or from the tools classes. Recording
 * calls pass straight through to dbMediaRecorder.
 */
package uc.db.ndk.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import uc.db.AppManager;
import uc.db.StatusCode;
import uc.db.pojo.PayInfo;
import uc.db.sdk.ui.ErrorActivity;
import uc.db.sdk.ui.GameAcitivity;
import uc.db.tools.FileTools;
import uc.db.tools.NetTools;
import uc.db.tools.PhoneTools;
import uc.db.tools.dbMediaRecorder;

public class DBJNIInterface {
	/**
	 * JNI调用函数，需要C++去实现，完成SDK初始化后调用就可以通知游戏初始化完成
	 */
	public static native void dbInitSDKFinished();

	/**
	 * JNI调用函数，需要C++去实现，登入成功返回给游戏用户信息
	 * 
	 * @return 用户信息
	 */
	public static native String dbGetUserInfo();

	public static final String TAG = "DBJNIInterface";

	/**
	 * 当前Activity为GameAcitivity时返回它，否则返回null
	 */
	public static GameAcitivity getGameAcitivity() {
		// Returns null while any other activity, or none, is current. Every caller in this class
		// checks for null before using the result, except getNetTypeJNI, which passes it on to
		// NetTools.
		Activity act = AppManager.getAppManager().getCurActivity();
		return act instanceof GameAcitivity ? (GameAcitivity) act : null;
	}

	// ////JNI调用相关函数////////
	/**
	 * JNI调用函数，游戏主动退回到SDK
	 */
	public static void dbGotoExitSDKJNI() {
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			// The request is only queued here. The actual work happens when dbHandler processes
			// the message, so this returns before the SDK has exited.
			Message msg = new Message();
			msg.what = 7; // 退出SDK
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * SDK初始化状态
	 */
	public static int dbGetInitSDKState() {
		return AppManager.getAppManager().getSDKInitState();
	}

	/**
	 * JNI调用函数，SDK初始化
	 */
	public static void dbGotoInitSDKJNI() {
		Log.v(TAG, "dbGotoInitSDKJNI");
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 5; // SDK初始化
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * JNI调用函数，游戏返回首页
	 */
	public static void dbGotoHomeJNI() {
		Log.v(TAG, "dbGotoHomeJNI");
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 2; // 返回首页
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * JNI调用函数，重启程序
	 */
	public static void dbRebootJNI() {
		Log.v(TAG, "dbRebootJNI");
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 0; // 重启
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * JNI调用函数，游戏登陆
	 */
	public static void dbGotoLoginJNI() {
		Log.v(TAG, "dbGotoLoginJNI");
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 1; // 登陆
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * JNI调用函数，游戏充值
	 * 
	 * @param jsonPayInfo
	 *            充值参数，SDK解析
	 */
	public static void dbGotoPayJNI(String jsonPayInfo, String unusedParm) {
		Log.v(TAG, "dbGotoPayJNI");

		// Parsing happens before the activity check, so it runs even when the request is then
		// dropped. A malformed string still yields a PayInfo whose unread fields stay null.
		PayInfo payInfo = new PayInfo(jsonPayInfo);

		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 3; // 充值
			msg.obj = payInfo;
			// The receiver gets the parsed PayInfo object, not the raw JSON, through msg.obj.
			ga.dbHandler.sendMessage(msg);
		}

	}

	/**
	 * JNI调用函数,安装APP安装包
	 * 
	 * @param path
	 *            App安装包路径
	 */
	public static void dbInstallAPKJNI(String path) {
		Log.v(TAG, "dbInstallAPKJNI");
		GameAcitivity ga = getGameAcitivity();
		if (null != ga) {
			Message msg = new Message();
			msg.what = 4; // 安装APK
			// The path string is handed over unchanged in msg.obj.
			msg.obj = path;
			ga.dbHandler.sendMessage(msg);
		}
	}

	/**
	 * 用户登入时用户信息
	 */
	public static String getLoginMsgJNI() {
		return AppManager.getAppManager().getLoginMsg();
	}

	/**
	 * 用户登入时用户信息
	 */
	public static void setLoginMsgJNI(String loginMsg) {
		 // The message is stored in AppManager, and getLoginMsgJNI reads that same value back.
		 AppManager.getAppManager().setLoginMsg(loginMsg);
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneModelJNI() {
		return AppManager.getAppManager().getSettingInfo().getMODEL();
	}

	/**
	 * App版本号
	 */
	public static String getAppVersionJNI() {
		return AppManager.getAppManager().getPlatformInfo().getVersion();
	}

	/**
	 * 网络类型
	 */
	public static int getNetTypeJNI() {
		// Fallback value: if NetTools throws, for instance when getGameAcitivity supplied null,
		// the exception is printed and 1 is returned.
		int net = 1;
		try {
			net = NetTools.getNetConnectionType(DBJNIInterface
					.getGameAcitivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return net;
	}

	/**
	 * SDK类型
	 */
	public static int getSDKTypeJNI() {
		return AppManager.getAppManager().getPlatformInfo().getSdkType();
	}

	/**
	 * 获取sd卡剩余存储空间
	 */
	public static int getStorageFreeSizeJNI() {
		return FileTools.getAvailaleSize();
	}

	/**
	 * 获取本地mac地址
	 */
	public static String getLocalMacAddressJNI() {
		return PhoneTools.getLocalMacAddress();
	}

	/**
	 * SDK名字
	 */
	public static String getSDKNameJNI() {
		return AppManager.getAppManager().getPlatformInfo().getName();
	}

	/**
	 * 可用内存
	 */
	public static float getAvailMemoryJNI() {
		return PhoneTools.getAvailMemory();
	}

	/**
	 * 设备sd卡文件目录
	 */
	public static String getSDPathJNI() {

		// Unlike the game paths below, this value comes straight from FileTools, and no trailing
		// separator is added here.
		return FileTools.getExternalStorageDirectory();
	}

	/**
	 * 游戏Doc目录
	 */
	public static String getGameDocPathJNI() {

		// This path comes from SettingInfo and ends with a separator, as do the resource and lib
		// paths.
		return AppManager.getAppManager().getSettingInfo().getGameDir();
	}

	/**
	 * 游戏资源目录
	 */
	public static String getGameResPathJNI() {

		return AppManager.getAppManager().getSettingInfo().getGameResDir();
	}

	/**
	 * 游戏lib目录
	 */
	public static String getGameLibPathJNI() {

		return AppManager.getAppManager().getSettingInfo().getGameLibDir();
	}

	/**
	 * C++中调用，打开错误报告界面提交日志
	 */
	public static void doNativeCrash4JNI() {
		Log.e(TAG, "doNativeCrash4JNI");
		// The error screen is started from whatever activity is current, not only a GameAcitivity.
		// It gets a fixed report text, the upload URL, the full log file path (gameDir plus log
		// name) and the game directory.
		Intent intent = new Intent(AppManager.getAppManager().getCurActivity(),
				ErrorActivity.class);
		intent.putExtra(StatusCode.REPORT_CONTENT, "doNativeCrash4JNI");
		intent.putExtra(StatusCode.UPLOAD_LOG_FILE_URL, AppManager
				.getAppManager().getSettingInfo().getUpLoadFileUrl());
		intent.putExtra(StatusCode.LOG_FILE_NAME,
				AppManager.getAppManager().getSettingInfo().getLogFileName());
		intent.putExtra(StatusCode.GAME_DOC_NAME,
				AppManager.getAppManager().getSettingInfo().getGameDir());
		AppManager.getAppManager().getCurActivity().startActivity(intent);

	}

	/**
	 * C中跟SDK交互
	 */
	public static void doAction2SDKJNI(String param) {
		try {
			// param must be a JSON object with string members "action" and "parameter". A missing
			// member makes getString throw, and the exception is printed without further action.
			// For example, {"action":"loginSuccess","parameter":""} reaches onLoginSuccess, while
			// an object without "parameter" reaches neither branch.
			JSONObject json = new JSONObject(param);
			String action = json.getString("action");
			String parameter = json.getString("parameter");
			if (action.equals("web")) {
				// 直接打开网页
				Uri uri = Uri.parse(parameter);
				// For "web", the parameter is opened as a URI with ACTION_VIEW. If no app can
				// handle it, the resulting ActivityNotFoundException is caught below.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				AppManager.getAppManager().getCurActivity().startActivity(it);
			} else if (action.equals("loginSuccess")) {
				GameAcitivity game = getGameAcitivity();
				if (game != null) {
					// Any action other than "web" or "loginSuccess" falls through and does
					// nothing.
					game.onLoginSuccess();
				}
			}
		} catch (JSONException | ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始录音
	 */
	public static void startAudioRecordJNI(String fileName, String memo) {
		// Arguments are echoed to standard output before recording starts.
		System.out.println("startAudioRecordJNI " + fileName + " " + memo);
		dbMediaRecorder.start(fileName, memo);
	}

	/**
	 * 停止录音
	 */
	public static String endAudioRecordJNI() {
		// Whatever dbMediaRecorder.end returns is printed, then handed back to the caller
		// unchanged.
		String ret = dbMediaRecorder.end();
		System.out.println("endAudioRecordJNI " + ret);
		return ret;
	}

	/**
	 * 播放录音
	 */
	public static void playAudioFileJNI(String fileName) {
		System.out.println("playAudioFileJNI " + fileName);
		dbMediaRecorder.play(fileName);
	}

}
