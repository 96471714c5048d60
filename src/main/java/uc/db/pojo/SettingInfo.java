/*
 * The constructor records the device model with its whitespace removed, then derives the game,
 * resource and lib directories from the storage root. setGameDocName and setGameResDirName
 * recompute all three directories. Other setters change only their own field. getLogFileName joins
 * gameDir with the log name on every call, so it follows directory changes. Assigning the public
 * gameDocName field directly leaves the derived directories at their old values until a
 * recomputing setter runs.
 */
package uc.db.pojo;

import android.os.Build;

import java.io.File;

import uc.db.tools.FileTools;

/**
 * Holds names, paths and URL templates. The game, resource and lib directories are derived from
 * the storage root, gameDocName and gameResDirName.
 */
public class SettingInfo {
	public static final String RES_ZIP_NAME = "Resources.zip";
	public static final String RES_VERSION_JSON_NAME = "version.json";
	public static final String RES_VERSION_2_JSON_NAME = "version2.json";
	public static final String GAME_SETCFG_NAME = "set.cfg";
	public static final String TAG = "SettingInfo";
	public static final String APK_SAVE_NAME = "dbUpdate.apk";
	public static final String GAME_LIB_NAME = "Lib";
    	/**
    	 * A path fragment with a slash on both ends, meant to sit between a host and a servlet
    	 * name.
    	 */
    	public static final String SERVER_NAME = "/RxhzwControl/servlet/";
    	public static final String JSON_CONTROL_IP = "control_ip";
	public static final String APK_UPDATE_ACTION = "APK_UPDATE";
	public static final String UPDATE_APP_ACTION = "AppUpdateCheck";
	public static final String RES_VERSION_JSON_MEMBER = "version";
	public static final String RES_VERSION_JSON_MEMBER_SIZE = "size";
	public static final String NOMEDIA_FILE_NAME = ".nomedia";

	/**
	 * Changing this through setGameDocName is what keeps the derived directories in step.
	 */
	public String gameDocName = "DBZXY";
	private String loginActionField = "_LoginAction_";
	private String controler = "";
	private String gameResDir = "";

	private String gameDir = "";

	private String gameResDirName = "Resource";

	private String gameLibDir = "";
	/**
	 * This has no setter, so getApkSavePath returns "".
	 */
	private String apkSavePath = ""; // APK下载保存的路径
	private String soFileName = "libzxy.so";
	/**
	 * The same library under two names: the full file name in soFileName, and here the bare name
	 * without the "lib" prefix and ".so" suffix.
	 */
	private String soLibName = "zxy";
	private String MODEL;
	private String fileListName = "list.json";
	private String fileListNameMember = "list";

	/**
	 * Holds only a name relative to gameDir; the getter prepends the directory.
	 */
	private String logFileName = "log";
	private String upLoadFileUrl = "http://gamecontrol.example/ZxyControl/LogUpload";
    /**
     * A String.format template with positional arguments %1$s to %4$s. The filename and info
     * parameters are left empty. The begin template currently holds the same text.
     */
    private String finishUnzipCBUrl = "http://gamecontrol.example/ZxyControl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";
	private String beginUnzipCBUrl = "http://gamecontrol.example/ZxyControl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";

	public SettingInfo() {
		MODEL = Build.MODEL;
		// 去掉空格
		MODEL = MODEL.replaceAll("\\s*", "");
		// This runs after the field initializers, so the default gameDocName and gameResDirName
		// are used.
		initSetting();
	}

	private void initSetting() {
		// If the storage root were "/sdcard", gameDir would be "/sdcard/DBZXY/", gameResDir
		// "/sdcard/DBZXY/Resource/" and gameLibDir "/sdcard/DBZXY/Lib/".
		gameDir = FileTools.getExternalStorageDirectory() + File.separatorChar
				+ gameDocName + File.separatorChar;

		// gameDir must be assigned first, because the resource and lib paths are built on top of
		// it.
		gameResDir = gameDir + gameResDirName + File.separatorChar;

		gameLibDir = gameDir + GAME_LIB_NAME + File.separatorChar;
	}

	public String getGameResDir() {
		return gameResDir;
	}

	public String getGameDir() {
		return gameDir;
	}

	public String getGameLibDir() {
		return gameLibDir;
	}

	public String getControler() {
		return controler;
	}

	public void setControler(String controler) {
		this.controler = controler;
	}

	public String getMODEL() {
		return MODEL;
	}

	public String getApkSavePath() {
		return apkSavePath;
	}

	public void setGameDocName(String docName) {
		gameDocName = docName;
		initSetting();
	}

	public String getGameResDirName() {
		return gameResDirName;
	}

	public void setGameResDirName(String gameResDirName) {
		this.gameResDirName = gameResDirName;
		initSetting();
	}

	public String getSoFileName() {
		return soFileName;
	}

	public void setSoFileName(String soFileName) {
		this.soFileName = soFileName;
	}

	public String getSoLibName() {
		return soLibName;
	}

	public void setSoLibName(String soLibName) {
		this.soLibName = soLibName;
	}

	public String getFileListName() {
		return fileListName;
	}

	public void setFileListName(String fileListName) {
		this.fileListName = fileListName;
	}

	public String getFileListNameMember() {
		return fileListNameMember;
	}

	public void setFileListNameMember(String fileListNameMember) {
		this.fileListNameMember = fileListNameMember;
	}

	public String getLoginActionField() {
		return loginActionField;
	}

	public void setLoginActionField(String loginActionField) {
		this.loginActionField = loginActionField;
	}

	public String getFinishUnzipCBUrl() {
		return finishUnzipCBUrl;
	}

	public void setFinishUnzipCBUrl(String finishUnzipCBUrl) {
		this.finishUnzipCBUrl = finishUnzipCBUrl;
	}

	public String getBeginUnzipCBUrl() {
		return beginUnzipCBUrl;
	}

	public void setBeginUnzipCBUrl(String beginUnzipCBUrl) {
		this.beginUnzipCBUrl = beginUnzipCBUrl;
	}

	public String getLogFileName() {
		// With the defaults above, this gives "/sdcard/DBZXY/log". An absolute name passed to
		// setLogFileName would still get gameDir prepended.
		return gameDir + logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public String getUpLoadFileUrl() {
		return upLoadFileUrl;
	}

	public void setUpLoadFileUrl(String upLoadFileUrl) {
		this.upLoadFileUrl = upLoadFileUrl;
	}

}
