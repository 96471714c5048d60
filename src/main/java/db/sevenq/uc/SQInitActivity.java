/*
 * Startup activity that fills AppManager's shared SettingInfo with the game's folder, resource
 * directory, native library and log names and its log-upload and unzip callback URLs, then turns
 * multi-touch on. initSetting ignores its isDebug argument. enterUpdateActivity starts
 * SQUpdateActivity and finishes this activity, so it does not remain on the back stack.
 */
package db.sevenq.uc;

import android.content.Intent;
import android.os.Bundle;

import uc.db.AppManager;
import uc.db.sdk.ui.InitActivity;

public class SQInitActivity extends InitActivity {

    @Override
    public void initSetting(boolean isDebug){
        //游戏文件名
        AppManager.getAppManager().getSettingInfo().setGameDocName("DB7Q");
        //游戏资源路径
        AppManager.getAppManager().getSettingInfo().setGameResDirName("Resources");
        //so文件名
        AppManager.getAppManager().getSettingInfo().setSoFileName("lib7q.so");
        //使用的so库名
        AppManager.getAppManager().getSettingInfo().setSoLibName("7q");

        //日志文件
        AppManager.getAppManager().getSettingInfo().setLogFileName("log");
        //日志上传服务器
        AppManager.getAppManager().getSettingInfo().setUpLoadFileUrl("http://login.gameserver.example/7QControl/LogUpload");
        //开始解压资源回调url
        String beginUnzipCBUrl = "http://login.gameserver.example/7QContrl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";
        //解压资源结束回调url
        String finishUnzipCBUrl = "http://login.gameserver.example/7QContrl/servlet/DownloadFinish?type=%1$s&mobile=%2$s&platform=%3$s&filename=&old_version=%4$s&info=";
        // Both templates are the same string with four positional placeholders, for type, mobile,
        // platform and old_version in that order.
        AppManager.getAppManager().getSettingInfo().setBeginUnzipCBUrl(beginUnzipCBUrl);
        AppManager.getAppManager().getSettingInfo().setFinishUnzipCBUrl(finishUnzipCBUrl);
        
        //是否多点触屏
        AppManager.getAppManager().setMultiTouch(true);

    }

    /**
     * 进入自动更新Activity
     */
    @Override
    public void enterUpdateActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SQUpdateActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

}
