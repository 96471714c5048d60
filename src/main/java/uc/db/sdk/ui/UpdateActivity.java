/*
 * Decides which build of the game's native library to load, loads it, and then calls enterGame.
 * soVersionCheck compares the library version saved in shared preferences with the one declared in
 * this activity's meta-data. When the saved one is not newer, the bundled library is loaded by
 * name. Otherwise it compares MD5 hashes of a copy in the game lib directory and a file in a libs
 * folder beside the app's files directory. It loads the latter if they match, or copies it over on
 * a background thread and reruns the check when the copy finishes.
 */
package uc.db.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import uc.db.AppManager;
import uc.db.StatusCode;
import uc.db.api.CopyFileListener;
import uc.db.api.UpdateImpl;
import uc.db.pojo.UpdateResult;
import uc.db.tools.FileTools;

public abstract class UpdateActivity extends BaseActivity implements UpdateImpl{
	private static String TAG = "UpdateActivity";
    public ProgressDialog downloadBar;
    public UpdateResult updateResult;

    /**
     * Takes the DB wake lock at creation as well as in onResume; onPause and onDestroy release it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().acquireDBWakeLock();
    }
    
    /**
     * initPlatform runs before soVersionCheck, so the native library is loaded only afterwards.
     */
    public void initGame(){
    	initPlatform();
    	soVersionCheck();
    }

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
     * Returns the installed package's versionName, or "0" if the package lookup fails.
     */
    public String getVersionName() {
        String verName = "0";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
    
    /**
     * Compares dotted versions part by part and returns true only when the first is strictly
     * greater. "1.3.0" against "1.2.9" is true at the second part, while "1.2.3" against "1.2.3"
     * is false. Parts are parsed as integers, so "1.10.0" beats "1.9.0". A later part is read only
     * when the earlier ones tie, and it must then exist, or indexing throws.
     */
    private boolean compareVersionString(String gameVersion, String apkVersion){
    	Log.e(TAG, "gameVersion" + gameVersion + "apkVersion" + apkVersion);
    	boolean isGameSONew = false;
    	String[] gameVersions = gameVersion.split("\\.");
    	String[] apkVersions = apkVersion.split("\\.");
    	if(Integer.parseInt(gameVersions[0]) > Integer.parseInt(apkVersions[0])){
    		isGameSONew = true;
    	}else if(Integer.parseInt(gameVersions[0]) == Integer.parseInt(apkVersions[0])){
    		if(Integer.parseInt(gameVersions[1]) > Integer.parseInt(apkVersions[1])){
    			isGameSONew = true;
    		}else if(Integer.parseInt(gameVersions[1]) == Integer.parseInt(apkVersions[1])){
    			if(Integer.parseInt(gameVersions[2]) > Integer.parseInt(apkVersions[2])){
    				isGameSONew = true;
    			}else{
    				isGameSONew = false;
    			}
    		}
    	}
    	return isGameSONew;
    }
    
    protected void soVersionCheck(){
    	// Both versions default to "0.0.0", so with no saved value and no meta-data entry the
    	// comparison is false and the bundled library is loaded by name.
    	SharedPreferences preference = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		String versionInGame = preference.getString(StatusCode.DB_SO_VERSION, "0.0.0");
		ActivityInfo info = null;
		try {
			info = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String soVersionInApk = "0.0.0";
		if(info != null){
			if(info.metaData != null){
				soVersionInApk = info.metaData.getString(StatusCode.DB_SO_VERSION, "0.0.0");
			}
		}
		boolean isGameSONew = compareVersionString(versionInGame, soVersionInApk);
		if(!isGameSONew){
			String soLibName = AppManager.getAppManager().getSettingInfo().getSoLibName();
			systemLoadLibrary(soLibName);
		}else{
			String soFileName = AppManager.getAppManager().getSettingInfo().getSoFileName();
			// Resolves to <filesDir>/../libs/<soFileName>, a libs folder next to the app's files
			// directory. This is both the load path and the copy target.
			String pathInApk = getFilesDir().getAbsolutePath()+File.separatorChar+".."+File.separatorChar+"libs"+File.separatorChar+soFileName;
			Log.e(TAG, "so pathInApk : " + pathInApk);
			String MD5InApk = FileTools.getFileMD5(pathInApk);
			System.out.println("MD5InApk:" + MD5InApk);
			String pathInSDCard = AppManager.getAppManager().getSettingInfo().getGameLibDir() + soFileName;
			Log.e(TAG, "so pathInSDCard : " + pathInSDCard);
			String MD5InSDCard = FileTools.getFileMD5(pathInSDCard);
			System.out.println("MD5InSDCard:"+MD5InSDCard);
			// An empty MD5 for the lib-directory copy falls back to the bundled library.
			if(MD5InSDCard.equals("")){
				String soLibName = AppManager.getAppManager().getSettingInfo().getSoLibName();
				systemLoadLibrary(soLibName);
			}else{
				// Matching hashes mean the target already holds the same bytes, so it is loaded by
				// absolute path. Otherwise the lib-directory file is copied over it, and the check
				// runs again after the copy.
				if(MD5InSDCard.equals(MD5InApk)){
					DBLoadLibrary(pathInApk);
				}else{
					copySO2AbsolutePath(pathInSDCard, pathInApk);
				}
			}
		}
    
    }
    
    /**
     * Copies on a background thread and posts every listener callback to the UI thread, where
     * dialogs must be touched. onCreate sizes the progress display and update reports the percent.
     * onFinish dismisses the display and reruns soVersionCheck, while onError offers Retry or
     * Exit.
     */
    private void copySO2AbsolutePath(final String from, final String to){
    	new Thread(){
			@Override
			public void run(){
				InputStream io = null;
				try {
					io = new FileInputStream(from);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileTools.copyFile(io, to, new CopyFileListener<String>() {

					@Override
					public void update(final int percent, String file) {
						runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            updateCopyProgress(percent);
	                        }
	                    });
					}

					@Override
					public void onFinish(String file) {
						runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            // soVersionCheck is rerun only when a progress display exists to
	                            // dismiss.
	                            if (copyProgress != null) {
	                                copyProgress.dismiss();
	                                soVersionCheck();
	                            }
	                        }
	                    });
					}

					@Override
					public void onError(String file) {
						runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	String msg = "真不好意思，不小心安装失败了。（请点击重试完成再次安装，如果您有任何疑问请联系我们）";
	                            confirm(new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                	soVersionCheck();
	                                }
	                            }, new UpdateActivity.endGameOnClickListener(), "错误提示", msg, "重试", "退出");
	                        }
	                    });
					}

					@Override
					public void onCreate(final int all, String file) {
						runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            showCopyProgress(all);
	                        }
	                    });
					}
				});
			}
    	}.start();
    }
    
    // 按路径加载动态库
    private void DBLoadLibrary(String so) {
        // System.load needs an absolute file path; the game is entered only after the library has
        // loaded.
        System.load(so); 
        enterGame();
    }
    
    // 系统加载的动态库
    private void systemLoadLibrary(final String libName) {
    	// System.loadLibrary maps the bare name to the platform library file name and searches the
    	// app's native library directories.
    	System.loadLibrary(libName);
        enterGame();
    }

    /**
     * Opens the APK at path with an ACTION_VIEW intent typed as a package archive, handing it to
     * the system installer.
     */
    protected void installUpdate(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
    /**
     * Only takes the general wake lock here; subclasses can override it.
     */
    public void enterGame() {
        AppManager.getAppManager().acquireWakeLock();
    }
    
  	/**
  	 * Back and Menu are swallowed, so the screen cannot be left while the library is checked or
  	 * copied.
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
}
