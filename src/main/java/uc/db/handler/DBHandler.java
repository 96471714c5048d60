/*
 * Dispatches on the message's what code and takes any argument from msg.obj. Codes 1, 2, 3, 5 and
 * 7 forward to the game screen, 0 relaunches the app, 4 opens the package installer for an APK
 * path, and any other code does nothing.
 */
package uc.db.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import uc.db.AppManager;
import uc.db.pojo.PayInfo;
import uc.db.sdk.ui.GameAcitivity;

/**
 * 在主线程执行DBJNIInterface发来的请求，按msg.what区分
 */
public class DBHandler extends Handler {
	private GameAcitivity game;

	public DBHandler(GameAcitivity game) {
		// Binding to the main looper makes handleMessage run on the UI thread, whatever thread
		// posted the message.
		super(Looper.getMainLooper());
		this.game = game;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 重启
			Intent reBootIntent = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
			reBootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			game.startActivity(reBootIntent);
			game.finish();
			break;
		case 1: // 登陆
			game.gotoLogin();
			break;
		case 2: // 返回首页
			game.gotoHome();
			break;
		case 3: // 充值
			game.gotoPay((PayInfo) msg.obj);
			break;
		case 4: // 安装APK
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
			game.startActivity(intent);
			break;
		case 5: // SDK初始化
			game.initSDK();
			break;
		case 7: // 退出SDK
			game.exitSDK();
			AppManager.getAppManager().exitApp();
			break;
		}
	}
}
