/*
 * Update-stage activity that registers the UC PlatformInfo in AppManager and, when told to enter
 * the game, opens SQActivity after a one-second delay. enterGame starts a daemon Timer that first
 * runs the task after 1000 ms. The task switches to the UI thread, cancels the timer so it acts
 * only once, starts SQActivity and finishes this activity. onDestroy cancels a timer that has not
 * fired yet.
 */
package db.sevenq.uc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import uc.db.AppManager;
import uc.db.pojo.PlatformInfo;
import uc.db.sdk.ui.UpdateActivity;

public class SQUpdateActivity extends UpdateActivity {
	private static String TAG = "ZXYUpdateActivity";
	private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

	@Override
	public void enterGame() {
		timer =  new Timer(true);
		 timer.schedule(task,1000,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	 /**
	  * A single task instance is shared by the field and the timer, so it is scheduled only
	  * through enterGame.
	  */
	 TimerTask task = new TimerTask(){

	        @Override
	        public void run() {
	            SQUpdateActivity.this.runOnUiThread(new Runnable() {
	                @Override
	                public void run() { //执行定时器任务时，在UI线程进入游戏
	                    timer.cancel();
	                    Intent intent = new Intent();
	                    intent.setClass(SQUpdateActivity.this, SQActivity.class);
	                    SQUpdateActivity.this.startActivity(intent);
	                    SQUpdateActivity.this.finish();
	                }});
	        }
	    };

	@Override
	public void initGame() {
		super.initGame();
		Log.e(TAG, "initGame");
	}

	@Override
	public void initPlatform() {
		// The CP, app and server IDs are kept as strings and parsed to integers in
		// SQActivity.initSDK and gotoPay, so they must stay numeric. The login URL "uc" is the
		// value createSid stores under the login action field.
		PlatformInfo platformInfo  = new PlatformInfo();
		platformInfo.setName("uc");
		platformInfo.setLogin_url("uc");
		platformInfo.setSdkType(1);
		platformInfo.setVersion(this.getVersionName());
		platformInfo.setAppID("000000");
		platformInfo.setCpID("00000");
		platformInfo.setServerID("2385");
		platformInfo.setDebug(false);
		AppManager.getAppManager().setPlatformInfo(platformInfo);
	}


}
