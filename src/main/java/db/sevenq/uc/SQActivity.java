/*
 * Connects the game's platform hooks to the UC game SDK. initSDK configures the SDK from the
 * PlatformInfo held by AppManager; on success it shows the float button and records
 * SDK_INIT_SUCCESS in AppManager. gotoLogin opens the SDK login and, on success, builds a JSON
 * message with the SDK sid and the app and server IDs, which createSid completes and stores as the
 * shared login message. gotoPay fills a PaymentInfo from the native user-info JSON and the given
 * PayInfo, and onLoginSuccess reports the role from the same JSON. Every path reads AppManager's
 * PlatformInfo, which is null until setPlatformInfo has run.
 */
package db.sevenq.uc;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

import uc.db.AppManager;
import uc.db.StatusCode;
import uc.db.ndk.api.DBJNIInterface;
import uc.db.pojo.PayInfo;
import uc.db.pojo.PlatformInfo;
import uc.db.sdk.ui.GameAcitivity;

public class SQActivity extends GameAcitivity {
    private static final String TAG = SQActivity.class.getSimpleName();

    /**
     * Removes the float button that initSDK created before the base class tears the activity down.
     */
    @Override
    public void onDestroy() {
        // 游戏退出时回收浮动按钮
        UCGameSDK.defaultSDK().destoryFloatButton(this);
        super.onDestroy();
    }

    /**
     * 利用UC接口登录，并将获取的sid等登录信息保存到相关位置
     */
    @Override
    public void gotoLogin() {

        Log.v(TAG, " i am the gotoLogin!");

        // 开发者注册用户登录行为的回调接口。
        UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
            // Only code 0 builds a login message; any other code is ignored, so the previously
            // stored login message stays in place.
            @Override
            public void callback(int code, String data) {
                // SDK状态码,int型，0表示登录成功
                if (code == 0) {
                    JSONObject loginMsg = new JSONObject();
                    PlatformInfo info = AppManager.getAppManager().getPlatformInfo();
                    // If a put throws JSONException, the message still reaches createSid, carrying
                    // only the keys added before the failure.
                    try {
                        loginMsg.put("sid", UCGameSDK.defaultSDK().getSid());
                        loginMsg.put("gameid", info.getAppID());
                        loginMsg.put("serverid", info.getServerID());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    createSid(loginMsg);
                }
            }
        };

        // 执行登录操作
        try {
            UCGameSDK.defaultSDK().login(this, loginCallbackListener);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用UC相关界面
     */
    @Override
    public void gotoHome() {

        Log.v(TAG, " i am the gotoHome!");
        try {
            // The user center callback reacts to two status codes: -10 reruns initSDK and -11
            // reruns gotoLogin. Every other code is ignored, and any exception from entering the
            // user center is only printed.
            UCGameSDK.defaultSDK().enterUserCenter(getApplicationContext(),
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            switch (statuscode) {
                            case -10:
                                initSDK();
                                break;
                            case -11:
                                gotoLogin();
                                break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createSid(JSONObject loginMsg) {
        try {
            loginMsg.put(AppManager.getAppManager().getSettingInfo().getLoginActionField(),
                    AppManager.getAppManager().getPlatformInfo().getLogin_url());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v(TAG, " i am the createSid!----sid = " + loginMsg.toString());

        // Replaces any earlier login message in the AppManager singleton, where getLoginMsg
        // returns it as a string.
        AppManager.getAppManager().setLoginMsg(loginMsg.toString());

    }

    @Override
    public void gotoPay(PayInfo payInfo) {
        Log.v(TAG, " i am the gotoPay! And the payInfo = " + payInfo.toString());

        // 回调函数
        UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
            // Only a success status with a non-null order prints its id, amount, pay way and pay
            // way name; the result is not stored or passed on.
            @Override
            public void callback(int statuscode, OrderInfo orderInfo) {
                if (statuscode == 0 && orderInfo != null) {
                    String orderId = orderInfo.getOrderId();
                    float orderAmount = orderInfo.getOrderAmount();
                    int payWay = orderInfo.getPayWay();
                    String payWayName = orderInfo.getPayWayName();
                    System.out.print(orderId + "," + orderAmount + "," + payWay + "," + payWayName);
                }
            }
        };

        // 组装支付信息
        PaymentInfo pInfo = new PaymentInfo();

        JSONObject userinfo = null;
        // Role fields come from the native user-info JSON under the keys id, userName and level.
        // If parsing or any key fails, the remaining role fields stay unset and the payment still
        // goes ahead.
        try {
            userinfo = new JSONObject(DBJNIInterface.dbGetUserInfo());
            pInfo.setRoleId(userinfo.getString("id"));
            pInfo.setRoleName(userinfo.getString("userName"));
            pInfo.setGrade(userinfo.getString("level"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The PayInfo's server ID travels as custom info, while the numeric server ID comes from
        // PlatformInfo. A non-numeric server ID or amount throws NumberFormatException out of
        // gotoPay, since only JSON and listener exceptions are caught. For example, an amount of
        // "6" becomes 6.0f.
        pInfo.setCustomInfo(payInfo.getServerID());
        pInfo.setServerId(Integer.parseInt(AppManager.getAppManager().getPlatformInfo().getServerID()));
        pInfo.setAmount(Float.parseFloat(payInfo.getAmount()));
        // 提交给UC支付
        try {
            UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e1) {
        }

    }

    @Override
    public void initSDK() {
        // IDs are parsed from PlatformInfo strings; for example, the server ID "2385" becomes
        // 2385. A parse failure or a null PlatformInfo lands in the final catch and is only
        // printed, so the init state stays unchanged.
        try {
            GameParamInfo gpi = new GameParamInfo();
            PlatformInfo info = AppManager.getAppManager().getPlatformInfo();
            gpi.setCpId(Integer.parseInt(info.getCpID()));
            gpi.setGameId(Integer.parseInt(info.getAppID()));
            gpi.setServerId(Integer.parseInt(info.getServerID()));
            gpi.setFeatureSwitch(new FeatureSwitch(true, false));

            UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            UCGameSDK.defaultSDK().setLogLevel(UCLogLevel.DEBUG);

            // The SDK log level is always DEBUG, while the debug flag passed in comes from
            // PlatformInfo.isDebug.
            UCGameSDK.defaultSDK().initSDK(getApplicationContext(), UCLogLevel.DEBUG, info.isDebug(), gpi,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            // Code -100 calls initSDK again, and it keeps doing so for as long as
                            // -100 comes back. Codes other than 0 and -100 leave the init state
                            // unchanged.
                            switch (code) {
                            // 初始化SDK成功
                            case 0:
                                try {
                                    UCGameSDK.defaultSDK()
                                            .createFloatButton(SQActivity.this, new UCCallbackListener<String>() {
                                                @Override
                                                public void callback(int statuscode, String data) {
                                                   
                                                }
                                            });
                                } catch (UCCallbackListenerNullException e) {
                                    e.printStackTrace();
                                } catch (UCFloatButtonCreateException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // A failure to create the button is only printed, and showing
                                    // it is still attempted.
                                    UCGameSDK.defaultSDK().showFloatButton(SQActivity.this, 100.0, 50.0, true);
                                } catch (UCCallbackListenerNullException e) {
                                    e.printStackTrace();
                                }
                                // The state is set even when creating or showing the float button
                                // failed.
                                AppManager.getAppManager().setSDKInitState(StatusCode.SDK_INIT_SUCCESS);
                                break;
                            case -100:
                                // UC sdk初始化失败，应再次进行sdk初始化操作
                                initSDK();
                                break;
                            default:
                                break;
                            }
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 必须调用UC相关接口退出游戏
     */
    @Override
    public void exitSDK() {
        UCGameSDK.defaultSDK().exitSDK();
    }

    /**
     * 在UC登陆成功之后上传游戏相关信息
     */

    @Override
    public void onLoginSuccess() {

        // Returns without reporting anything if the native user info is not valid JSON.
        JSONObject userinfo = null;

        try {
            userinfo = new JSONObject(DBJNIInterface.dbGetUserInfo());
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        // 上报登录角色的信息
        try {
            // Sends the role as "loginGameRole" extend data. The JSON's serverID must be an
            // integer, and any missing key or SDK exception drops the whole report.
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", userinfo.getString("id"));
            jsonExData.put("roleName", userinfo.getString("userName"));
            jsonExData.put("roleLevel", userinfo.getString("level"));
            jsonExData.put("zoneId", userinfo.getInt("serverID"));
            jsonExData.put("zoneName", userinfo.getString("serverName"));
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
        } catch (Exception e) {
        }

    }

}
