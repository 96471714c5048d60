/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), a sign-in and billing service that is not rebuilt here.
 * Every call writes one log line (tag UCGameSDK) with what it got. Init and login succeed, login makes
 * a fresh sid. Pay answers unpaid, and no call here makes it paid: only test code, setting the private
 * field paid by reflection, reaches its paid answer. The user center answers 0 unless a test calls
 * setUserCenterCode.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK SDK = new UCGameSDK();
	private String sid = "";
	private boolean paid = false;
	private int userCenterCode = 0;

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	/** For a test's own call only: the code the user center answers. */
	public void setUserCenterCode(int code) {
		this.userCenterCode = code;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void setLogLevel(UCLogLevel level) {
		Log.i(TAG, "setLogLevel " + level);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + info + " debug=" + debug);
		listener.callback(0, "init");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login sid=" + sid);
		listener.callback(0, sid);
	}

	public String getSid() {
		return sid;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "enterUserCenter code=" + userCenterCode);
		listener.callback(userCenterCode, "");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info + (paid ? " paid" : " unpaid"));
		if (paid) {
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info));
		} else {
			listener.callback(-1, null);
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		Log.i(TAG, "createFloatButton " + activity.getLocalClassName());
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton x=" + x + " y=" + y + " visible=" + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton " + activity.getLocalClassName());
	}

	public void exitSDK() {
		Log.i(TAG, "exitSDK");
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
