/*
 * Cocos2d-x game activity that holds AppManager's wake lock while it is resumed and creates a
 * DBHandler with itself as argument. When AppManager's memory-info flag is set, it adds a
 * draggable overlay button to the window manager. A daemon timer refreshes the button's label each
 * second, switching between process memory and traffic counters on each tap. onDestroy cancels
 * that timer and removes the overlay, taking a non-null timer as the sign that the overlay was
 * created.
 */
package uc.db.sdk.ui;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import uc.db.AppManager;
import uc.db.api.DBSDKImpl;
import uc.db.handler.DBHandler;
import uc.db.pojo.ProcessInfo;
import uc.db.tools.NetTools;

public abstract class GameAcitivity extends Cocos2dxActivity implements DBSDKImpl{

	public DBHandler dbHandler;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The wake lock is acquired here and on each resume, and
		 // released in both onPause and onDestroy. It registers as current first, as BaseActivity
		 // does, so JNI calls and the wake lock reach this activity.
		 AppManager.getAppManager().setCurActivity(this);
		 AppManager.getAppManager().acquireWakeLock();
		 this.dbHandler = new DBHandler(this);
		 
		 if(AppManager.getAppManager().getIsShowMemotyInfo()){
			 createFloatView();
			 timer = new Timer(true);
			 // A daemon timer does not keep the process alive; the first tick comes after one
			 // second, then one every second.
			 timer.schedule(task, 1000, 1000); //延时1000ms后执行，1000ms执行一次 
		 }
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		AppManager.getAppManager().releaseWakeLock();
	}
	 
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onResume() {
			super.onResume();
			AppManager.getAppManager().acquireWakeLock();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			AppManager.getAppManager().releaseWakeLock();
			// The timer is created only together with the overlay in onCreate, so a non-null timer
			// means mFloatLayout was added to the window manager and is removed here.
			if(timer != null){
				timer.cancel();
				getWindowManager().removeView(mFloatLayout);
			}
		}

		
	/**
	 * 登录成功登录后执行
	 */
	public void onLoginSuccess(){
		Log.e("GameAcitivity", "onLoginSuccess");
	}

	@Override
	public void initGame() {
		
	}
	
	/**
	 * 浮动窗口
	 */
	//悬浮球所需成员变量  
    AbsoluteLayout mFloatLayout;  
    Button mFloatView = null;  
    private final static int FloatViewID = 19900904;  
    private int refreshIndex = 0;
        
    private Timer timer;  
    TimerTask task = new TimerTask(){  
        
		public String getMessage(){
			String msg;
			// An even count shows memory and an odd count shows traffic; e.g. a memory size of
			// 153600 gives 150M, since the size is integer-divided by 1024.
			if(refreshIndex%2 == 0){
				ProcessInfo processInfo = AppManager.getAppManager().getMyAppMemory();
		    	msg = (processInfo.getMemorySize()/1024) + "M";
			}else{
				msg = "U="  + NetTools.getAppTxBytes() + ";D=" + NetTools.getAppRxBytes();
			}
			return msg;
		}
        
        @Override
        public void run() { 
        	final String txtStr = getMessage();
        	GameAcitivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// A null button stops the timer instead of updating the label.
					if(mFloatView!= null)
					mFloatView.setText(txtStr);
					else
						timer.cancel();
				}
			});
        } 
    }; 
	    
    /**
     * 创建悬浮窗口
     */
    private void createFloatView()  { 
    	 final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
         final WindowManager mWindowManager = getWindowManager();  
         Log.i(TAG, "mWindowManager1--->" + getWindowManager());
         Log.i(TAG, "mWindowManager2--->" + getWindow().getWindowManager());
         Log.i(TAG, "mWindowManager3--->" + mWindowManager);
         // TYPE_PHONE places the button above other windows, and FLAG_NOT_FOCUSABLE keeps key
         // input going to the game window.
         wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
         wmParams.format = PixelFormat.RGBA_8888;  
         wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
         wmParams.gravity = Gravity.LEFT|Gravity.TOP;  
         wmParams.x = 0;  
         wmParams.y = 0;  
         wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
         wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  

         AbsoluteLayout.LayoutParams lp1 =  new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);  
         mFloatLayout = new AbsoluteLayout(this); 
         mFloatView = new Button(this);
         mFloatLayout.addView(mFloatView, lp1);
         mWindowManager.addView(mFloatLayout, wmParams);

         mFloatView.setText("this is a button");
         mFloatView.setId(FloatViewID);
         
         Log.i(TAG, "mFloatView" + mFloatView);
         Log.i(TAG, "mFloatView--parent-->" + mFloatView.getParent());
         Log.i(TAG, "mFloatView--parent--parent-->" + mFloatView.getParent().getParent());
         
         //设置悬浮球移动事件例程  
         mFloatView.setOnTouchListener(new View.OnTouchListener() {  
             @Override
             public boolean onTouch(View v, MotionEvent event) {  
                // Centers the overlay on the raw touch point and lifts it 40 pixels; e.g. a touch
                // at (300,500) on a 100x60 layout moves it to (250,430). Returning false lets the
                // click listener still fire on a tap.
                wmParams.x = (int) event.getRawX() - mFloatLayout.getWidth()/2;  
                wmParams.y = (int) event.getRawY() - mFloatLayout.getHeight()/2-40;  
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);  
                return false;                
            }  
         });  
         
        // 设置悬浮球按钮事件  
        mFloatView.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	// Each tap flips the parity that getMessage reads, so the label switches on the
            	// next tick.
            	refreshIndex++;
            }  
        });  
    }  
	    
}
