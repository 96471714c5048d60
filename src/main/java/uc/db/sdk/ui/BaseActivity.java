/*
 * Base for the SDK's plain activities. onCreate registers the activity as current with AppManager
 * and calls the subclass's initGame. dbInit runs initGame only when the network, external storage
 * and game directory checks all pass. The show and hide pairs each keep one reference: one to an
 * indeterminate loading dialog and one to a horizontal copy progress dialog. alert and confirm
 * build non-cancelable dialogs, and the two inner listeners let such a dialog either kill the
 * process or retry dbInit.
 */
package uc.db.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;

import java.io.File;

import uc.db.AppManager;
import uc.db.tools.FileTools;
import uc.db.tools.NetTools;

/**
 * 父类，实现初始化设备状态和资源，同时检查网络状态。
 */

public abstract class BaseActivity extends Activity {		

	/**
	 * Each showLoading call replaces the held dialog, and hideLoading
	 * dismisses only the one held last.
	 */
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog progressDialog ;		
	/**
	 * Public field; finishCopyProgress dismisses the dialog but leaves this reference set until
	 * showCopyProgress replaces it.
	 */
	public ProgressDialog copyProgress ;
	private final String LOCK_TAG = "DBLOCKED";
	
	/**
	 * 显示加载提示
	 * @param msg		显示信息
	 */
	public void showLoading(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * 关闭加载提示
	 */
	public void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 警告提示框
	 * 
	 * @param actionPositiveButton	点击某个按钮事件
	 *@param title 				提示标题
	 *@param msg 					提示内容
	 *@param positiveBtnStr 
	 */
	public void alert(DialogInterface.OnClickListener actionPositiveButton, String title, String msg, String positiveBtnStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(positiveBtnStr, actionPositiveButton)
				.show();
	}
	
	/**
	 * 警告提示框
	 * 
	 * @param actionPositiveButton 点击某个按钮事件1
	 * @param actionNegativeButton 点击某个按钮事件2
	 *@param title 				提示标题
	 *@param msg 					提示内容
	 *@param positiveBtnStr 
	 *@param negativeBtnStr
	 */
	public void confirm(DialogInterface.OnClickListener actionPositiveButton, DialogInterface.OnClickListener actionNegativeButton, String title, String msg, String positiveBtnStr, String negativeBtnStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(positiveBtnStr, actionPositiveButton)
				.setNegativeButton(negativeBtnStr, actionNegativeButton)
				.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before initGame runs, so AppManager already holds this activity while the
		// subclass initialises.
		AppManager.getAppManager().setCurActivity(this);
		this.initGame();
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	
	/**
	 * 初始化游戏状态，检查网络、检查存储状态、检查游戏资源等
	 */
	protected void dbInit(){
		// The checks short-circuit in order: storage is checked only when the network is up, and
		// directories are created only when storage is usable, so a failed network check leaves
		// the file system untouched.
		if (this.checkIsNetWorking() && this.checkExternalStorageState() && this.checkGameResDir()) {
			this.initGame();
		}	
	}
	
	/**
	 * 检查网络是否可用
	 */	
	protected boolean checkIsNetWorking(){
		return NetTools.isNetAvailable(this);
	}

	/**
	 * 初始化检查游戏目录是否存在，若不存在则创建目录 
	 * 
	 * @return	游戏资源目录是否成功
	 */
	protected boolean checkGameResDir() {
		boolean isSuccessed = true;
		File gameDir = new File(AppManager.getAppManager().getSettingInfo().getGameDir());
		if (!gameDir.exists()) {
			// mkdir creates a single level, so this fails when the game directory's parent is
			// missing, and that failure also skips the resource directory step below.
			isSuccessed = gameDir.mkdir();
		}
		
		File resDir = new File(AppManager.getAppManager().getSettingInfo().getGameResDir());
		// Example: the game dir is created but mkdir on the missing res dir returns false, so the
		// method returns false; when both already exist it returns true without touching the disk.
		if (isSuccessed && !resDir.exists()) {			
			isSuccessed = resDir.mkdir();
			
		}

		return isSuccessed;
	}
	
	/**
	 * 获取SD卡状态
	 * 
	 * @return	存储状态
	 */
	protected boolean checkExternalStorageState(){
		boolean result = false;
		
		switch (FileTools.getExternalStorageState()) {
			case 0:
			case 2:
				// SD卡不可用
				result = false;
			break;
			
			// Every code other than 0 and 2 counts as usable storage.
			default:
				result = true;
		}
		return result;
	}

	/**
	 * 扩展资源等文档下载到SD卡的进度提示框
	 * 
	 * @param max 最大值
	 */
	public void showCopyProgress(int max){
		copyProgress = new ProgressDialog(this);
		copyProgress.setTitle("正在准备数据");
		copyProgress.setMessage("请稍候...");
		copyProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		copyProgress.setCancelable(false);
		copyProgress.show();
		// The max is set after show; progress values are drawn against it, e.g. max 200 and value
		// 50 shows 50/200.
		copyProgress.setMax(max);
	}
	
	/**
	 * 更新进度条
	 * 
	 * @param value
	 */
	public void updateCopyProgress(int value){
		if(copyProgress != null)
		copyProgress.setProgress(value);
	}
	
	/**
	 * 完成进度条进度显示
	 */
	public void finishCopyProgress(){
		if(copyProgress != null){
			copyProgress.dismiss();
		}
	}
	
	/**
	 * 界面初始化，子类实现！
	 */
	public abstract void initGame();
	
	/**
	 * 退出游戏
	 */
	public void endGame() {
		// Kills this process by its own pid, so no further lifecycle callbacks run and every
		// activity in the process ends at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	/**
	 * 点击事件结束游戏
	 */
	class endGameOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			endGame();
		}
	}
	
	/**
	 * 点击事件重新初始化游戏
	 */	
	class reTryDBInitOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reruns all three checks; dbInit shows nothing when a check still fails, so this path
			// gives no further dialog.
			dbInit();
		}
	}

}
