/*
 * Calls a platform SDK integration must supply: game and SDK start-up, login, home, payment,
 * session creation from login JSON, and exit.
 */
package uc.db.api;

import org.json.JSONObject;

import uc.db.pojo.PayInfo;

/**
 * 各平台SDK需实现的接口，由游戏Activity实现
 */
public interface DBSDKImpl {

	public void initGame();

	public void gotoLogin();

	public void gotoHome();

	public void createSid(JSONObject loginMsg);

	public void gotoPay(PayInfo payInfo);

	public void initSDK();

	public void exitSDK();

}
