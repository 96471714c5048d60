/*
 * Each test reaches the game screen, calls DBJNIInterface's static entry points as the native game
 * would, and idles the main looper so posted handler work runs. Effects are then checked through
 * the SDK's log entries, the stored login JSON, started intents or Robolectric shadows. Reflection
 * reaches private state: the SDK's paid flag, AppManager's activity list and dbMediaRecorder's
 * recorder.
 */
package db.sevenq.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import cn.uc.gamesdk.UCGameSDK;
import uc.db.AppManager;
import uc.db.StatusCode;
import uc.db.ndk.api.DBJNIInterface;
import uc.db.tools.dbMediaRecorder;

/** Jobs 6 to 14 and 16 to 18: the native game's calls into DBJNIInterface on the game screen. */
public class GameTest extends AppTest {

	private static void idle() {
		// Runs every task queued on the main looper, where DBHandler executes requests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastUcLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UCGameSDK");
		// Newest entry under the SDK's log tag; throws an index error when nothing was logged.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void sdkInitShowsFloatButton() throws Exception {
		startGame();
		// Init is posted to the main looper, so the state only changes after idle.
		assertEquals(StatusCode.SDK_NO_INIT, DBJNIInterface.dbGetInitSDKState());
		DBJNIInterface.dbGotoInitSDKJNI();
		idle();
		assertEquals(StatusCode.SDK_INIT_SUCCESS, DBJNIInterface.dbGetInitSDKState());
		assertTrue(lastUcLog().startsWith("showFloatButton"));
	}

	@Test
	public void sdkStaysUninitialisedWithNonNumericIds() throws Exception {
		startGame();
		// Replacing the CP id with letters is enough to keep the state at SDK_NO_INIT after init.
		AppManager.getAppManager().getPlatformInfo().setCpID("cp");
		DBJNIInterface.dbGotoInitSDKJNI();
		idle();
		assertEquals(StatusCode.SDK_NO_INIT, DBJNIInterface.dbGetInitSDKState());
	}

	@Test
	public void loginStoresLoginMessage() throws Exception {
		startGame();
		DBJNIInterface.dbGotoLoginJNI();
		idle();
		// The stored login message is JSON carrying the SDK's session id, the game and server ids,
		// and the login action.
		JSONObject msg = new JSONObject(DBJNIInterface.getLoginMsgJNI());
		assertEquals(UCGameSDK.defaultSDK().getSid(), msg.getString("sid"));
		assertEquals("000000", msg.getString("gameid"));
		assertEquals("2385", msg.getString("serverid"));
		assertEquals("uc", msg.getString("_LoginAction_"));
		// setLoginMsgJNI overwrites the stored text verbatim, even with no fields.
		DBJNIInterface.setLoginMsgJNI("{}");
		assertEquals("{}", DBJNIInterface.getLoginMsgJNI());
	}

	@Test
	public void userCenterAnswersReinitOrRelogin() throws Exception {
		startGame();
		// With user-center code -10, the home call leaves the SDK initialised and the login
		// message empty; with -11, the message holds the session id again.
		UCGameSDK.defaultSDK().setUserCenterCode(-10);
		DBJNIInterface.dbGotoHomeJNI();
		idle();
		assertEquals(StatusCode.SDK_INIT_SUCCESS, DBJNIInterface.dbGetInitSDKState());
		assertEquals("", DBJNIInterface.getLoginMsgJNI());
		UCGameSDK.defaultSDK().setUserCenterCode(-11);
		DBJNIInterface.dbGotoHomeJNI();
		idle();
		assertTrue(DBJNIInterface.getLoginMsgJNI().contains(UCGameSDK.defaultSDK().getSid()));
	}

	@Test
	public void payHandsRoleAndAmountToUc() throws Exception {
		startGame();
		// The second argument is empty; the expected log shows the role fields, custom info
		// beginning with serverID 101, the configured server 2385, and amount 6 as a float.
		DBJNIInterface.dbGotoPayJNI("{\"passport\":\"p1\",\"serverID\":\"101\",\"amount\":\"6\"}", "");
		idle();
		assertEquals("pay roleId=10001 roleName=hero grade=12 customInfo=101_2 serverId=2385 amount=6.0 unpaid",
				lastUcLog());
		// Setting the shared SDK's private paid flag turns the logged outcome from unpaid to paid;
		// the finally block resets it so later tests see it unpaid.
		Field paid = UCGameSDK.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.setBoolean(UCGameSDK.defaultSDK(), true);
		try {
			DBJNIInterface.dbGotoPayJNI("{\"passport\":\"p1\",\"serverID\":\"101\",\"amount\":\"30\"}", "");
			idle();
			assertTrue(lastUcLog().endsWith("amount=30.0 paid"));
		} finally {
			paid.setBoolean(UCGameSDK.defaultSDK(), false);
		}
	}

	@Test
	public void actionsReportRoleAndOpenWebPage() throws Exception {
		SQActivity game = startGame();
		// doAction2SDKJNI runs synchronously, so no idle is needed: loginSuccess submits the role
		// data, and web with a URL starts a VIEW intent.
		DBJNIInterface.doAction2SDKJNI("{\"action\":\"loginSuccess\",\"parameter\":\"\"}");
		assertEquals("submitExtendData loginGameRole {\"roleId\":\"10001\",\"roleName\":\"hero\",\"roleLevel\":\"12\","
				+ "\"zoneId\":2385,\"zoneName\":\"S1\"}", lastUcLog());
		DBJNIInterface.doAction2SDKJNI("{\"action\":\"web\",\"parameter\":\"http://www.example.com/news\"}");
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/news", web.getDataString());

		// A web action without a parameter and an unknown action both start nothing.
		DBJNIInterface.doAction2SDKJNI("{\"action\":\"web\"}");
		DBJNIInterface.doAction2SDKJNI("{\"action\":\"share\",\"parameter\":\"x\"}");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void exitEndsTheApp() throws Exception {
		SQActivity game = startGame();
		// Reflection confirms that the game screen is the only tracked activity before exit.
		Field screens = AppManager.class.getDeclaredField("activityList");
		screens.setAccessible(true);
		assertEquals(List.of(game), screens.get(AppManager.getAppManager()));
		DBJNIInterface.dbGotoExitSDKJNI();
		idle();
		assertEquals("exitSDK", lastUcLog());
		assertTrue(game.isFinishing());
		// ShadowProcess records the kill instead of performing it.
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void rebootStartsTheLauncherAgain() throws Exception {
		SQActivity game = startGame();
		// Reboot relaunches the launcher with CLEAR_TOP and finishes the game screen, as
		// DBHandler's code 0 does.
		DBJNIInterface.dbRebootJNI();
		idle();
		Intent reboot = shadowOf(game).getNextStartedActivity();
		assertEquals(SQInitActivity.class.getName(), reboot.getComponent().getClassName());
		assertTrue((reboot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void installApkOpensPackageInstaller() throws Exception {
		SQActivity game = startGame();
		// The path becomes a file URI carrying the APK MIME type.
		DBJNIInterface.dbInstallAPKJNI("/sdcard/DB7Q/dbUpdate.apk");
		idle();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file:///sdcard/DB7Q/dbUpdate.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void callsWithoutGameScreenAreDropped() throws Exception {
		startGame();
		// After the reboot, the launcher is current, so the login and pay requests find no game
		// screen; the invalid pay JSON raises nothing and the SDK logs nothing.
		DBJNIInterface.dbRebootJNI();
		idle();
		assertEquals(SQInitActivity.class, next().getClass());
		DBJNIInterface.dbGotoLoginJNI();
		DBJNIInterface.dbGotoPayJNI("not json", "");
		idle();
		assertEquals("", DBJNIInterface.getLoginMsgJNI());
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").isEmpty());
	}

	@Test
	public void deviceAndPathFacts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MiB of available memory, which PhoneTools divides down to 512.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
				.setMacAddress("02:00:00:12:34:56");
		startGame();
		// The phone model comes back with all whitespace removed.
		assertEquals(Build.MODEL.replaceAll("\\s*", ""), DBJNIInterface.getPhoneModelJNI());
		assertEquals("1.0.0", DBJNIInterface.getAppVersionJNI());
		assertEquals(1, DBJNIInterface.getSDKTypeJNI());
		assertEquals("uc", DBJNIInterface.getSDKNameJNI());
		// 100 matches the free space registered by storage(100) in AppTest.
		assertEquals(100, DBJNIInterface.getStorageFreeSizeJNI());
		assertEquals("02:00:00:12:34:56", DBJNIInterface.getLocalMacAddressJNI());
		assertEquals(512f, DBJNIInterface.getAvailMemoryJNI(), 0f);
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(sd, DBJNIInterface.getSDPathJNI());
		// Game paths are fixed subfolders of external storage, each ending in a slash.
		assertEquals(sd + "/DB7Q/", DBJNIInterface.getGameDocPathJNI());
		assertEquals(sd + "/DB7Q/Resources/", DBJNIInterface.getGameResPathJNI());
		assertEquals(sd + "/DB7Q/Lib/", DBJNIInterface.getGameLibPathJNI());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi network reports TYPE_WIFI; with no active network, the type falls back
		// to -1.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, DBJNIInterface.getNetTypeJNI());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, DBJNIInterface.getNetTypeJNI());
	}

	@Test
	public void voiceRecordsStopsAndPlays() throws Exception {
		String file = RuntimeEnvironment.getApplication().getFilesDir() + "/voice.amr";
		// Needs no game screen; the recorder is read by reflection so its shadow can be inspected.
		DBJNIInterface.startAudioRecordJNI(file, "hi");
		Field field = dbMediaRecorder.class.getDeclaredField("recorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(null));
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(file, recorder.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// end returns the recording path once, then the empty string because the recorder is gone.
		assertEquals(file, DBJNIInterface.endAudioRecordJNI());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals("", DBJNIInterface.endAudioRecordJNI());

		// Registers a 1000 ms media entry with no preparation delay for the path, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of the player that play builds internally.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		DBJNIInterface.playAudioFileJNI(file);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void overlayShowsMemoryThenTraffic() throws Exception {
		// The memory overlay is switched on before the game screen is built.
		AppManager.getAppManager().setShowMemotyInfo(true);
		SQActivity game = startGame();
		ViewGroup layout = null;
		// The overlay is an AbsoluteLayout added through the window manager, and its first child
		// is the button.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (view instanceof AbsoluteLayout) {
				layout = (ViewGroup) view;
			}
		}
		Button overlay = (Button) layout.getChildAt(0);
		// 204800 KB of PSS divided by 1024 is the "200M" shown; clicking switches to the U= and D=
		// traffic text, whose values may be negative.
		DeviceActivityManager.pssKb = 204800;
		waitFor(() -> overlay.getText().toString().equals("200M"));
		overlay.performClick();
		waitFor(() -> overlay.getText().toString().matches("U=-?\\d+;D=-?\\d+"));
	}
}
