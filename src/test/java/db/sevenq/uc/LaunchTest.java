/*
 * Drives the launch under Robolectric from SQInitActivity through SQUpdateActivity to SQActivity.
 * AppTest helpers start screens, take the one opened next and wait on recorded HTTP requests. On a
 * fresh install the launcher unpacks resources, sends two reports and finishes each screen once
 * the next one opens. The other tests cover storage that is already current, too little free
 * space, and the game screen's wake lock.
 */
package db.sevenq.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import uc.db.AppManager;
import uc.db.sdk.ui.LuaGLSurfaceView;

/** Jobs 1, 2, 3 and 5: from the launcher to the game screen. The first test is the README's start. */
public class LaunchTest extends AppTest {

	@Test
	public void firstRunInstallsResourcesReportsAndReachesGame() throws Exception {
		// Shows Robolectric's log output on the console.
		ShadowLog.stream = System.out;
		ActivityController<SQInitActivity> init = build(launchIntent());
		init.create();
		// Back and menu are consumed here and do not finish the launcher.
		assertTrue(init.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(init.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(init.get().isFinishing());
		// A request sent here directly is recorded with only its path, while one sent through the
		// proxy keeps its full URL.
		String local = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
		// The placeholders are type, mobile, platform and old_version; filled with 1002,
		// robolectric, android and 1.0, they give the request expected below.
		AppManager.getAppManager().getSettingInfo().setFinishUnzipCBUrl(local + "/finish?type=%1$s&mobile=%2$s&platform=%3$s&old_version=%4$s");
		init.start().resume().visible();

		SQUpdateActivity update = next();
		assertTrue(init.get().isFinishing());
		assertEquals(3, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
		String res = AppManager.getAppManager().getSettingInfo().getGameResDir();
		assertTrue(res.endsWith("/DB7Q/Resources/"));
		// The .nomedia file makes Android's media scanner skip the folder.
		assertTrue(new File(res, ".nomedia").exists());
		assertTrue(new File(res, "data/readme.txt").isFile());
		assertTrue(new File(res, "version.json").isFile());
		// The reports may arrive after the update screen opens, so the test waits for both.
		waitFor(() -> requests.size() >= 2);
		assertTrue(requests.contains("GET http://login.gameserver.example/7QContrl/servlet/DownloadFinish?type=1001"
				+ "&mobile=robolectric&platform=android&filename=&old_version=1.0&info=\n"));
		assertTrue(requests.contains("GET /finish?type=1002&mobile=robolectric&platform=android&old_version=1.0\n"));

		// The game screen becomes AppManager's current activity.
		SQActivity game = next();
		assertTrue(update.isFinishing());
		assertSame(game, AppManager.getAppManager().getCurActivity());
	}

	@Test
	public void upToDateStorageGoesStraightToUpdate() throws Exception {
		// A version.json that is already present marks storage as current, so the launcher opens
		// the update screen and unpacks no data folder.
		File res = new File(Environment.getExternalStorageDirectory(), "DB7Q/Resources");
		res.mkdirs();
		FileWriter version = new FileWriter(new File(res, "version.json"));
		version.write("{\"version\": \"1\"}");
		version.close();
		SQInitActivity init = start(launchIntent());
		assertTrue(init.isFinishing());
		assertEquals(SQUpdateActivity.class.getName(),
				shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(res, "data").exists());
	}

	@Test
	public void notEnoughStorageAsksToRetryOrExit() throws Exception {
		storage(0);
		start(launchIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0 M"));
		// Retrying while storage is still full brings up a new dialog instead of going on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		storage(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SQUpdateActivity.class, next().getClass());
		waitFor(() -> requests.size() == 2);

		// Without version.json the next launch installs again and hits the space check, and that
		// dialog's negative button kills the process.
		storage(0);
		new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "version.json").delete();
		start(launchIntent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void gameScreenHoldsWakeLockUntilDestroyed() throws Exception {
		SQActivity game = startGame();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertNotNull(game.dbHandler);
		// Destroying the screen releases the lock, and the first SDK call the stub logs is the
		// removal of the float button.
		controller.pause().stop().destroy();
		assertFalse(lock.isHeld());
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").get(0).msg.startsWith("destoryFloatButton"));
	}
}
