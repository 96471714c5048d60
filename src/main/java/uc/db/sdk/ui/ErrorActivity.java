/*
 * Crash-report screen. onCreate copies the log directory name and upload URL from the launching
 * intent into AppManager's settings. getZip then zips the files listed for the log directory into
 * a sibling .zip and posts it with a passport field. Both upload outcomes are moved to the UI
 * thread and go through delLogDir, which empties the log directory, hides the loading dialog and
 * shows the restart alert. A failure before the upload goes straight to that same alert, whose
 * button relaunches the app and finishes this activity.
 */
package uc.db.sdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uc.db.AppManager;
import uc.db.StatusCode;
import uc.db.api.NetCallbackListener;
import uc.db.pojo.FormFile;
import uc.db.tools.FileTools;
import uc.db.tools.SocketHttpRequester;
import uc.db.tools.ZipUtils;

/**
 * 游戏错误页面。
 */
public class ErrorActivity extends BaseActivity{

	StringBuilder reportContent;

	 @Override
     protected void onResume() {
          super.onResume();
     }
	 
     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 // The extras are stored in the settings before
    	 // BaseActivity.onCreate calls initGame, and before getZip reads them.
    	 Log.v("ErrorActivity", "ErrorActivity::onCreate...");
		//获取传入的Log文件目录
		String dirFile = getIntent().getStringExtra(StatusCode.GAME_DOC_NAME);		
		if(dirFile != null && !dirFile.equals("")){
			// Only the last path element is kept, e.g. an extra of /sdcard/game/logs stores logs
			// as the document name.
			File tempFile = new File(dirFile);
			Log.e("ErrorActivity", dirFile);
			Log.e("ErrorActivity", tempFile.getName());
			AppManager.getAppManager().getSettingInfo().setGameDocName(tempFile.getName());
		}

		String uploadUrl = getIntent().getStringExtra(StatusCode.UPLOAD_LOG_FILE_URL);
		if(uploadUrl != null && !uploadUrl.equals("")){
			AppManager.getAppManager().getSettingInfo().setUpLoadFileUrl(uploadUrl);
		}
		
        super.onCreate(savedInstanceState);

        //压缩、上传文件
        try {
			// Zip failures are caught inside getZip, which then shows the restart alert itself; an
			// IOException escaping it shows the alert here.
			this.getZip();
		} catch (IOException e) {
			this.errorAlert();
			
			e.printStackTrace();
		}
     }
     
     /**
      * 删除Log文件目录
      * @param fileName 目标文件目录 
      */
    private void delLogDir(String fileName){
        File logDir = new File(fileName);
    	if(logDir.exists()){
    		FileTools.delete(logDir);
    	}
    	// Deletion is followed by mkdirs, so the directory exists again, empty, after each report;
    	// mkdirs also rebuilds missing parents.
    	logDir.mkdirs();
    	
    	//关闭进度条
    	this.hideLoading();
    	
    	//程序错误提示 
    	this.errorAlert();
    }    
     
     /**
      * 压缩Log文件与上传文件操作
      * @throws IOException 
      */
     private void getZip() throws IOException{
    	 Log.e("ErrorActivity", "getZip");
    	 // The dialog is later hidden either by delLogDir or by the else branch below; getZip
    	 // itself returns before the upload finishes.
    	 this.showLoading("正在收集错误日志.....");
    	 
    	final String fileName = AppManager.getAppManager().getSettingInfo().getLogFileName();
    	Log.e("ErrorActivity", "ziping");
    	boolean isOk = true;
    	ArrayList<File> list = FileTools.refreshFileList(fileName);
    	// The zip path is the log path plus .zip, e.g. .../logs becomes .../logs.zip, placed next
    	// to the directory rather than inside it.
    	final File logZip = new File(fileName + ".zip");
    	 try { 
    		 Log.e("ErrorActivity", "zipFile" + fileName + ".zip");
    		 ZipUtils.zipFiles(list, logZip);
	     } catch (Exception e1) { 
	        e1.printStackTrace(); 
	        isOk = false;
	     } 
    	 Log.e("ErrorActivity", "isOk=" + isOk);
    	 Log.e("ErrorActivity", "fileName=" + fileName);
    	final String requestUrl = AppManager.getAppManager().getSettingInfo().getUpLoadFileUrl(); 
    	Map<String, String> params = new HashMap<String, String>();
    	String passport = this.getPassPort();
    	
    	// 无passport时使用去除空白的设备型号
    	if(passport == null || passport.equals("")){
    		// \\s* matches runs of whitespace, so a model such as Nexus 5 X is sent as Nexus5X.
    		params.put("passport", Build.MODEL.replaceAll("\\s*", ""));
    	}
    	else{
    		params.put("passport", passport);
    	}
    	
    	FormFile formfile=new FormFile(logZip.getName(), logZip, "file", "application/octet-stream");
    	// Without a zip nothing is uploaded and delLogDir is never called; the loading dialog goes and
    	// the error alert shows at once.
    	if(isOk && logZip.exists()){
    		Log.e("ErrorActivity", "ziping");
    		//上传
		   	 SocketHttpRequester.postAsy(requestUrl, params, formfile, new NetCallbackListener<String>() {
	    			@Override
					public void onFinish(String result) {
						Log.e("ErrorActivity", "onFinish=" + result);
						// The zip is deleted only on success; on error it stays on disk, while the
						// log directory is cleared in both cases.
						logZip.delete();
						// The dialog work in delLogDir is posted to the UI thread rather than run
						// in the network callback.
						ErrorActivity.this.runOnUiThread(new Runnable(){	@Override
							public void run() {
								ErrorActivity.this.delLogDir(fileName);
							}
		        		});
					}
	    			@Override
    				public void onError(String result) {
						Log.e("ErrorActivity", "onError=" + result);
						ErrorActivity.this.runOnUiThread(new Runnable(){
	        				@Override
							public void run() {
								ErrorActivity.this.delLogDir(fileName);
	        					}
	        			});
    					}
					@Override
					public void onCreate(String result) {
						Log.e("ErrorActivity", "upLoading.....onCreate=" + result);					
					}				
		    	});
    		}else{
    			this.hideLoading();
    			this.errorAlert();
    		}
   	 }	
    
    /**
     * 错误提示框
     */
	private void errorAlert() {
		this.alert(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The launch intent for this package with CLEAR_TOP restarts the game at its entry
				// activity, and finish then removes this screen.
				Intent reBootIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
				reBootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(reBootIntent); 
				ErrorActivity.this.finish();
			}
		}, "游戏系统出错", "很抱歉，游戏出错了，我们会尽快修复！", "重新开始");
	}

	@Override
	public void initGame() {
		
	}   
	
	private String getPassPort(){
		// Reads the pp key from the Cocos2d-x shared preferences file, defaulting to an empty
		// string, which makes getZip fall back to the device model.
		SharedPreferences preferences = getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE);
        return preferences.getString("pp", "");	
	}
		
}
