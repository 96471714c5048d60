/*
 * Triggers the native crash from the game screen and checks the error screen. With a log file
 * present, one multipart POST carries the passport from the Cocos2dx preferences and a zipped log,
 * the log folder is emptied, and the alert's positive button restarts the launcher. With an empty
 * folder, nothing is posted and no progress dialog stays open.
 */
package db.sevenq.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uc.db.AppManager;
import uc.db.ndk.api.DBJNIInterface;
import uc.db.sdk.ui.ErrorActivity;

/** Job 15: the crash report zips and uploads the log folder, then offers a restart. */
public class CrashTest extends AppTest {

	private String upload() {
		// The first recorded POST, or null when nothing was uploaded.
		return requests.stream().filter(request -> request.startsWith("POST")).findFirst().orElse(null);
	}

	private static boolean alertShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is itself an AlertDialog, so it is excluded to wait for the real prompt.
		return dialog != null && !(dialog instanceof ProgressDialog);
	}

	@Test
	public void crashUploadsLogsAndRestarts() throws Exception {
		startGame();
		File log = new File(AppManager.getAppManager().getSettingInfo().getLogFileName());
		log.mkdirs();
		Files.write(new File(log, "run.log").toPath(), "boom".getBytes());
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
				.putString("pp", "player1").commit();
		DBJNIInterface.doNativeCrash4JNI();
		ErrorActivity error = next();
		waitFor(CrashTest::alertShown);
		String upload = upload();
		assertTrue(upload.startsWith("POST http://login.gameserver.example/7QControl/LogUpload\n"));
		assertTrue(upload.contains("name=\"passport\"\r\n\r\nplayer1\r\n"));
		assertTrue(upload.contains("name=\"file\"; filename=\"log.zip\""));
		// A zip stores entry names uncompressed in its headers, so the log's name is visible in
		// the raw body.
		assertTrue(upload.contains("run.log"));
		// The log files are gone after the upload.
		assertEquals(0, log.list().length);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(error).getNextStartedActivity();
		assertEquals(SQInitActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(error.isFinishing());
	}

	@Test
	public void emptyLogFolderUploadsNothingAndShowsTheAlert() throws Exception {
		startGame();
		new File(AppManager.getAppManager().getSettingInfo().getLogFileName()).mkdirs();
		DBJNIInterface.doNativeCrash4JNI();
		next();
		waitFor(CrashTest::alertShown);
		assertNull(upload());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
