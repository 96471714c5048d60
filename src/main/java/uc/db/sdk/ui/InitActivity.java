/*
 * Copies the game's bundled resource files from the APK assets into the game resource directory,
 * then hands off to enterUpdateActivity. This happens when the assets carry a newer version than
 * the one on disk. initGame calls the subclass's initSetting, then initRes compares the asset and
 * on-disk version numbers. A copy checks free space, prepares the directory, reports the start to
 * a server URL and reads the file list on a background thread. copyRes2SD then walks the list one
 * entry at a time, its chained threads sharing assetsFilesList and fileIndex, until
 * finishCopyCallBack reports completion and continues.
 */
package uc.db.sdk.ui;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uc.db.AppManager;
import uc.db.api.CopyFileListener;
import uc.db.api.NetCallbackListener;
import uc.db.pojo.SettingInfo;
import uc.db.tools.FileTools;
import uc.db.tools.JsonTools;
import uc.db.tools.NetTools;

public abstract class InitActivity extends BaseActivity{
    /**
     * Relative asset paths read from the file-list JSON, in the order they are copied. A directory
     * entry must come directly before the entries inside it, because copyRes2SD detects
     * directories only by comparing neighbouring entries.
     */
    private ArrayList<String> assetsFilesList = new ArrayList<String>();
    /**
     * Position in assetsFilesList of the entry being copied. Each copy step advances it by one
     * before starting the next step, so it is shared across the successive copy threads.
     */
    private int fileIndex = 0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The DB wake lock is held only while this screen is in the foreground: it is acquired in
     * onResume and released in both onPause and onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppManager.getAppManager().releaseDBWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().acquireDBWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().releaseDBWakeLock();
    }
    /**
     * initSetting, implemented by the subclass, runs before initRes, which reads its paths and
     * file names from AppManager's SettingInfo.
     */
    public void initGame(){
        initSetting(false);
        initRes();
    }
    
  	/**
  	 * Back and Menu are consumed and ignored, so the user cannot leave or open a menu while
  	 * resources are prepared. Other keys get the default handling.
  	 */
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		switch (keyCode) {
  		case KeyEvent.KEYCODE_BACK:
  		case KeyEvent.KEYCODE_MENU:
  			//Do Nothing
  			return true;
  		}

  		return super.onKeyDown(keyCode, event);
  	}
    
    /**
     * Copies only when the asset version is strictly greater than the one on disk. With assets at
     * 3 and no version file on disk (read as 0), 3 > 0 starts readyForCopy. Equal versions,
     * including both missing (0 and 0), go straight to enterUpdateActivity.
     */
    private void initRes(){
		Log.e("version ","getResVersionInAssets"+getResVersionInAssets(isSmall()) + "getResVersionInSDCard()" + getResVersionInSDCard());
    	if(getResVersionInAssets(isSmall()) > getResVersionInSDCard()){
    		readyForCopy();
    	}else{
    		enterUpdateActivity();
    	}
    }
    
    /**
     * True when the assets lack the second version file; the version lookups and server reports
     * then use the first file and its codes.
     */
    private Boolean isSmall(){
    	return !FileTools.existsFileInAssest(getAssets(),SettingInfo.RES_VERSION_2_JSON_NAME);
    }
    
    /**
     * Reads the version member from the first version file when isSmall is true, otherwise from
     * the second. Returns 0 when the file is missing, the JSON is null, the member is empty, or
     * reading fails. A non-numeric value throws NumberFormatException, which is not caught here.
     */
    private int getResVersionInAssets(Boolean isSmall){
    	String fileName;
    	if(isSmall){
    		fileName = SettingInfo.RES_VERSION_JSON_NAME;
    	}else{
    		fileName = SettingInfo.RES_VERSION_2_JSON_NAME;
    	}
    	int version = 0;
    	if(FileTools.existsFileInAssest(getAssets(),fileName)){
    		InputStream inputStream;
			try {
				inputStream = getAssets().open(fileName);
				JSONObject json = JsonTools.inputStream2Json(inputStream);
				if(json != null){
					String versionStr = json.getString(SettingInfo.RES_VERSION_JSON_MEMBER);
					if(versionStr != null && !"".equals(versionStr)){
						version = Integer.parseInt(versionStr);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	return version;
    }
    
    /**
     * Picks the second version file when present, otherwise the first. It parses the version the
     * same way as the overload above, returning 0 on missing or unreadable input.
     */
    @Deprecated
    private int getResVersionInAssets(){
    	String fileName = SettingInfo.RES_VERSION_JSON_NAME;
    	String fileName2 = SettingInfo.RES_VERSION_2_JSON_NAME;
    	String realFileName = null;
    	int version = 0;
    	if(FileTools.existsFileInAssest(getAssets(),fileName2)){
    		realFileName = fileName2;
    	}else if(FileTools.existsFileInAssest(getAssets(),fileName)){
    		realFileName = fileName;
    	}
    	if(realFileName != null){
    		InputStream inputStream;
			try {
				inputStream = getAssets().open(realFileName);
				JSONObject json = JsonTools.inputStream2Json(inputStream);
				if(json != null){
					String versionStr = json.getString(SettingInfo.RES_VERSION_JSON_MEMBER);
					if(versionStr != null && !"".equals(versionStr)){
						version = Integer.parseInt(versionStr);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	return version;
    }
    
    /**
     * Reads the size member as a long byte count from the second version file if it exists, else
     * from the first. Returns 0 when nothing can be read.
     */
    private long getResSizeInAssets(){
    	String fileName = SettingInfo.RES_VERSION_JSON_NAME;
    	if(FileTools.existsFileInAssest(getAssets(),SettingInfo.RES_VERSION_2_JSON_NAME)){
    		fileName = SettingInfo.RES_VERSION_2_JSON_NAME;
    	}
    	long size = 0;
    	if(FileTools.existsFileInAssest(getAssets(),fileName)){
    		InputStream inputStream;
			try {
				inputStream = getAssets().open(fileName);
				JSONObject json = JsonTools.inputStream2Json(inputStream);
				if(json != null){
					String sizeStr = json.getString(SettingInfo.RES_VERSION_JSON_MEMBER_SIZE);
					if(sizeStr != null && !"".equals(sizeStr)){
						size = Long.parseLong(sizeStr);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return size;
    }
    
    /**
     * Does anything only when the first version file exists in the assets.
     */
    private void readyForCopy(){
    	String fileName = SettingInfo.RES_VERSION_JSON_NAME;
    	if(FileTools.existsFileInAssest(getAssets(),fileName)){
    		//显示磁盘不足对话框
    		int size = (int) (getResSizeInAssets()/1024/1024);
    		if(size > FileTools.getAvailaleSize()){
    			showDiskpaceNoEnough(size - FileTools.getAvailaleSize());
    		}else{
    			// The loading message stays up until getAssetsFilesListMain has read the list and
    			// hides it on the UI thread.
    			showLoading("正在准备数据");
        		String path = AppManager.getAppManager().getSettingInfo().getGameResDir();
        		String nomedia = AppManager.getAppManager().getSettingInfo().getGameResDir() + SettingInfo.NOMEDIA_FILE_NAME;
        		File nomediaFile = new File(nomedia);
        		File resDir = new File(path);
        		// The target directory and the marker file named by NOMEDIA_FILE_NAME are created
        		// before any copy. A failure to create the marker is only logged, and the copy
        		// still goes ahead.
        		if(!resDir.exists()){
        			resDir.mkdirs();
        		}
        		if(!nomediaFile.exists()){
        			try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						Log.e("nomediaFile", "创建nomediaFile失败");
					}
        		}
        		
        		
        		// A failure to send the start report is printed and ignored, so the copy goes on
        		// either way.
        		try {
					sendBeginUnzipAction2Duan();
				} catch (Exception e) {
					e.printStackTrace();
				} 
				getAssetsFilesListMain();
    		}
    	}
    }
    
    /**
     * Reports the start of the copy with an asynchronous GET whose callbacks only log. The version
     * string is the first file's version, a dot, then the second file's version or 0: versions 5
     * and 7 give "5.7", and a package with only the first file gives "5.0". The template receives,
     * in order, a code chosen by isSmall, the model, "android" and that string.
     */
    private void sendBeginUnzipAction2Duan() throws Exception{
    	String verStr = "" + getResVersionInAssets(true);
		if(isSmall()){
			verStr += ".0";
		}else{
			verStr += "."+getResVersionInAssets(false);
		}
		String urlTemp = AppManager.getAppManager().getSettingInfo().getBeginUnzipCBUrl();

		String url = String.format(urlTemp,
				isSmall()? "1001" : "1003", 
				AppManager.getAppManager().getSettingInfo().getMODEL(), 
				"android", verStr);
		NetTools.defaultHttpGetAsy(url, new NetCallbackListener<String>() {

			@Override
			public void onFinish(String param) {
				Log.v("Unzip", "sendBeginUnzipAction2Duan finish");
			}

			@Override
			public void onError(String param) {
				Log.v("Unzip", "sendBeginUnzipAction2Duan onError");
			}

			@Override
			public void onCreate(String param) {
			}
		});
    }
    
    /**
     * Same report as sendBeginUnzipAction2Duan, built from the finish URL and its own pair of
     * codes.
     */
    private void sendFinishUnzipAction2Duan() throws Exception{
    	String verStr = "" + getResVersionInAssets(true);
		if(isSmall()){
			verStr += ".0";
		}else{
			verStr += "."+getResVersionInAssets(false);
		}
		String urlTemp = AppManager.getAppManager().getSettingInfo().getFinishUnzipCBUrl();

		String url = String.format(urlTemp,
				isSmall()? "1002" : "1004", 
				AppManager.getAppManager().getSettingInfo().getMODEL(), 
				"android", verStr);
		NetTools.defaultHttpGetAsy(url, new NetCallbackListener<String>() {

			@Override
			public void onFinish(String param) {
				Log.v("Unzip", "sendFinishUnzipAction2Duan finish");
			}

			@Override
			public void onError(String param) {
				Log.v("Unzip", "sendFinishUnzipAction2Duan onError");
			}

			@Override
			public void onCreate(String param) {
			}
		});
    }
    /**
     * Reads the version from the first version file inside the game resource directory. Returns 0
     * when the file is missing or unreadable, so any positive asset version then triggers a copy.
     */
    private int getResVersionInSDCard(){
    	String fileName = AppManager.getAppManager().getSettingInfo().getGameResDir() + SettingInfo.RES_VERSION_JSON_NAME;
    	File file = new File(fileName);
    	int version = 0;
    	if(file.exists()){
    		InputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				JSONObject json = JsonTools.inputStream2Json(inputStream);
				if(json != null){
					String versionStr = json.getString(SettingInfo.RES_VERSION_JSON_MEMBER);
					if(versionStr != null && !"".equals(versionStr)){
						version = Integer.parseInt(versionStr);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	return version;
    }
    
    /**
     * Called from the copy thread once fileIndex passes the last entry. Closes the progress
     * display, sends the finish report (a failure is ignored), then continues with
     * enterUpdateActivity.
     */
    private void finishCopyCallBack(){
    	finishCopyProgress();
        // 发送解压完成事件
		try {
			sendFinishUnzipAction2Duan();
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
        enterUpdateActivity();
    }
    
    /**
     * Copies one list entry and then starts the next, each on a new thread, so entries are handled
     * strictly one after another. A file step advances fileIndex only in copyFile's onFinish
     * callback.
     */
    private void copyRes2SD(final String fileName){
    	new Thread(){
			@Override
			public void run(){
				AssetManager asset = getAssets();
		    	String filePathInSD = AppManager.getAppManager().getSettingInfo().getGameResDir() + fileName;
		    	//考虑到文件名是字符串，无法判断是文件还是目录，所以判断文件是否还有子文件，有，则建立空文件夹
		    	if((fileIndex + 1) < assetsFilesList.size() && assetsFilesList.get(fileIndex + 1).startsWith(assetsFilesList.get(fileIndex))){
		    		File file = new File(filePathInSD);
		    		if(!file.exists()){
		    			file.mkdir();
		    		}
		    		fileIndex++;
		    		if(fileIndex < assetsFilesList.size()){
		    			updateCopyProgress(fileIndex);
		    			copyRes2SD(assetsFilesList.get(fileIndex));
					 }else{
						 finishCopyCallBack();
					 }
		    	}else if(FileTools.existsFileInAssest(asset,fileName)){
		    		try {
						FileTools.copyFile(asset.open(fileName), filePathInSD, new CopyFileListener<String>() {

							@Override
							public void update(int percent, String file) {
							}

							@Override
							public void onFinish(String file) {
								//复制进度
								fileIndex++;
								 // Progress is reported as the count of entries done, matching the
								 // total given to showCopyProgress.
								 if(fileIndex < assetsFilesList.size()){
									 updateCopyProgress(fileIndex);
									 copyRes2SD(assetsFilesList.get(fileIndex));
								 }else{
									 finishCopyCallBack();
								 }
							}

							@Override
							public void onError(String file) {
							}

							@Override
							public void onCreate(int all, String file) {
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	}
			}
    	}.start();
    }
    
    
    // 初始设置，由子类实现
    public abstract void initSetting(final boolean isSmall);

    /**
     * Only takes the general wake lock here; subclasses can override it.
     */
    public void enterUpdateActivity() {
        AppManager.getAppManager().acquireWakeLock();
    }
    
    /**
     * Retry reruns initRes, so versions and free space are checked again; Exit goes through
     * BaseActivity.endGameOnClickListener. needSize fills the %1$s placeholder of the message.
     */
    private void showDiskpaceNoEnough(double needSize){
    	String msg ="存储设备空间不足（SD卡内存不足，请在SD卡中为游戏预留足够的资源空间。）本次安装大约还需要%1$s M磁盘空间！";
    	msg = String.format(msg, needSize);
    	confirm(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	initRes();
            }
        }, new BaseActivity.endGameOnClickListener(), "提示", msg, "重试", "退出");
    }
    
    /**
     * Reads the file list on a background thread. It then switches to the UI thread to hide the
     * loading message, size the progress display by the list length, and start the copy at the
     * current fileIndex. Read or JSON errors are only printed.
     */
    private void getAssetsFilesListMain(){
    	new Thread(){
    		@Override
    		public void run(){
    			try {
    				// Both the asset name of the list and the member holding its JSON array come
    				// from SettingInfo.
    				InputStream ip = getAssets().open(AppManager.getAppManager().getSettingInfo().getFileListName());
					JSONObject json = JsonTools.inputStream2Json(ip);
		            if(json != null ){
		            	 try {
		            		 JSONArray jsonArray = json.getJSONArray(AppManager.getAppManager().getSettingInfo().getFileListNameMember());
		            		 int length = jsonArray.length(); 
		            	     for(int i = 0; i < length; i++){ 
		            	     	Log.d("debugTest", Integer.toString(i));
		            	         assetsFilesList.add(jsonArray.getString(i));
		            	     }
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            	}
		            }
        		} catch (IOException e) {
					e.printStackTrace();
				}
    			runOnUiThread(new Runnable() {  
                    @Override
                    public void run() {
                    	hideLoading();
                    	showCopyProgress(assetsFilesList.size());
                    	copyRes2SD(assetsFilesList.get(fileIndex));
                    }
        		});
    		}
    	}.start(); 
    }
    
}
